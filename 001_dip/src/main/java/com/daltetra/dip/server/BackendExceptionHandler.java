/*
 * Maps controller exceptions to responses: NotFoundException to 404, IllegalArgumentException to
 * 400, and license and security exceptions to 403. Each goes through error, which logs the status
 * and message and returns a JSON object with the exception's simple class name and its message.
 */
package com.daltetra.dip.server;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.license.LicenseRestrictionException;
import com.daltetra.dip.server.controllers.NotFoundException;
import com.daltetra.dip.utils.DKULogger;
import com.google.gson.JsonObject;

/**
 * Turns the exceptions of the controllers into HTTP statuses, with a JSON body
 * {@code {errorType, message}}.
 */
@ControllerAdvice
public class BackendExceptionHandler {
    private static final DKULogger logger = DKULogger.getLogger("dku.controllers");

    @ExceptionHandler(NotFoundException.class)
    public ResponseEntity<JsonObject> notFound(NotFoundException e) {
        return error(HttpStatus.NOT_FOUND, e);
    }

    @ExceptionHandler(IllegalArgumentException.class)
    public ResponseEntity<JsonObject> badRequest(IllegalArgumentException e) {
        // Subclasses land here too, e.g. NumberFormatException, or a stored secret that
        // decryptIfEncrypted cannot decrypt.
        return error(HttpStatus.BAD_REQUEST, e);
    }

    @ExceptionHandler({LicenseRestrictionException.class, DKUSecurityException.class})
    public ResponseEntity<JsonObject> forbidden(Exception e) {
        // Both types share 403; errorType in the body tells them apart.
        return error(HttpStatus.FORBIDDEN, e);
    }

    private static ResponseEntity<JsonObject> error(HttpStatus status, Exception e) {
        logger.infoV("Call failed with %s: %s", status.value(), e.getMessage());
        JsonObject body = new JsonObject();
        // The class name has no package, e.g. "DKUSecurityException".
        body.addProperty("errorType", e.getClass().getSimpleName());
        body.addProperty("message", e.getMessage());
        return ResponseEntity.status(status).body(body);
    }
}
