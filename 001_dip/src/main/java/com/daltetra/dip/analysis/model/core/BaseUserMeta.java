/*
 * User-editable name, description and key-value labels; labels starts as an empty list.
 */
package com.daltetra.dip.analysis.model.core;

import com.daltetra.dip.coremodel.SimpleKeyValue;

import java.util.ArrayList;
import java.util.List;

public class BaseUserMeta {
	public String description;
	public String name;
	public List<SimpleKeyValue> labels = new ArrayList<>();
}
