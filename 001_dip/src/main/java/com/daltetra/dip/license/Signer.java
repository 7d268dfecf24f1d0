/*
 * Command-line tool that fills in a license's signing fields and prints the result. It reads the
 * license JSON named by the fourth argument and stores the Base64 of the public-key file and its
 * signature file. It then signs the UTF-8 JSON of the license content with the private-key file
 * and prints the license pretty-printed.
 */
package com.daltetra.dip.license;

import com.daltetra.dip.utils.JSON;
import com.daltetra.dss.shadelib.org.apache.commons.io.FileUtils;

import java.io.File;

import org.apache.commons.codec.binary.Base64;

public class Signer {

    public static void main(String[] args) throws Exception {
        if(args.length < 4) {
            System.err.println("Usage : $0 path_to_r1priv path_to_r1pub path_to_r1pubsig path_to_license");
            return;
        }
        File r1priv = new File(args[0]);
        File r1pub = new File(args[1]);
        File r1pubSig = new File(args[2]);
        File license = new File(args[3]);

        License lic = JSON.parseFile(license, License.class);
        lic.r1Pub = Base64.encodeBase64String(FileUtils.readFileToByteArray(r1pub));
        lic.r1PubSig = Base64.encodeBase64String(FileUtils.readFileToByteArray(r1pubSig));
        
        String licenseContent = JSON.json(lic.content);
        lic.r1Sig = LicenseUtils.sign(licenseContent.getBytes("utf8"), FileUtils.readFileToByteArray(r1priv));

        JSON.prettySyso(lic);
    }

}
