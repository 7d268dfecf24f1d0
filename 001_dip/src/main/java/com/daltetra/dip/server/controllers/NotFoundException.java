package com.daltetra.dip.server.controllers;

/**
 * The object named by the request does not exist (HTTP 404).
 */
public class NotFoundException extends RuntimeException {
    public NotFoundException(String message) {
        super(message);
    }
}
