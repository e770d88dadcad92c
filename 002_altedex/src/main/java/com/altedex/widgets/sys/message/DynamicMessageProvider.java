/*
 * Contract for dynamic message sources: one method returns message rows for a user, the other
 * their count as text.
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.DBException;

import java.util.List;
import java.util.Map;

public interface DynamicMessageProvider {

	public abstract List getDynamicMessageContent(Map para, String userId) throws DBException;

	public abstract String getDynamicMessageCount(Map para, String userId) throws DBException;

}
