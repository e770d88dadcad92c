/*
 * Builds a select element from a List of Maps that an earlier step stored as a request attribute,
 * named by result. Each map yields one option, whose value and text are read with the keys
 * optionValue and optionData. parm is written as given into the select's opening tag as its
 * attributes.
 */
package com.altedex.ui.tags;

import com.altedex.core2.ToftContext;

import java.util.List;
import java.util.Map;

public class SelectTag extends CoreTagStartSupport {
	String result = "";

	String parm = "";

	String optionValue = "";

	String optionData = "";

	@Override
	protected String initValue() {
		return getContent();
	}

	protected String getContent() {
		String sel = "";
		String option = "";

		// If no attribute exists under that name, ls is null and size() throws; doStartTag then
		// reports this as a JspTagException.
		List ls = (List) ToftContext.getToftContext().getRequest()
				.getAttribute(result);

		for (int i = 0; i < ls.size(); i++) {
			option += "<option value=" + ((Map) ls.get(i)).get(optionValue)
					+ " style='color:black' null>"
					+ ((Map) ls.get(i)).get(optionData) + "</option>";
		}
		sel = " <select " + parm + "  > " + option + " </select>";

		return sel;
	}

	public String getParm() {
		return parm;
	}

	public void setParm(String parm) {
		this.parm = parm;
	}

	public String getOptionValue() {
		return optionValue;
	}

	public void setOptionValue(String optionValue) {
		this.optionValue = optionValue;
	}

	public String getOptionData() {
		return optionData;
	}

	public void setOptionData(String optionData) {
		this.optionData = optionData;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	
}
