package com.google.zxing.web.generator.client;

/**
 * Thrown by a GeneratorSource whose input does not pass validation.
 */
public final class GeneratorException extends Exception {

	public GeneratorException(String message) {
		super(message);
	}
}
