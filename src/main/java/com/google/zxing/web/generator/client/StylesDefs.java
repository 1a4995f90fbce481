/*
 * Holds style-name string constants in a class that cannot be instantiated.
 */
package com.google.zxing.web.generator.client;

/**
 * Style definitions.
 */
final class StylesDefs {

	static final String INPUT_FIELD_REQUIRED = "required";

	static final String ERROR_MESSAGE = "errorMessage";

	private StylesDefs() {
	}

}
