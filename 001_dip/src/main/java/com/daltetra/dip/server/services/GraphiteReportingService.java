/*
 * Supplies the Graphite reporting settings to the base reporting service. The server URL, metric
 * prefix and reporting delay are all taken from the general settings, which are read through the
 * general settings service on every call to loadGraphiteSettings.
 */
package com.daltetra.dip.server.services;

import com.daltetra.dip.dao.GeneralSettingsDAO;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GraphiteReportingService extends DkuGraphiteReportingService {
	@Autowired
	GeneralSettingsService generalSettingsService;

	@Override
	protected GraphiteSettings loadGraphiteSettings() throws IOException {
		GeneralSettingsDAO.GeneralSettings generalSettings = generalSettingsService.read();
		return new GraphiteSettings(generalSettings.graphiteServerUrl, generalSettings.graphiteMetricPrefix, generalSettings.graphiteReportingDelay);
	}
	
}
