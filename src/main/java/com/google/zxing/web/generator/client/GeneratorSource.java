/*
 * Contract for an input source that supplies a grid widget, validates its input and yields text,
 * throwing GeneratorException on failure.
 */
package com.google.zxing.web.generator.client;

import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.Widget;

public interface GeneratorSource {

	Grid getWidget();

	void setFocus();
	
	void validate(Widget source) throws GeneratorException;

	String getName();

	String getText() throws GeneratorException;

}
