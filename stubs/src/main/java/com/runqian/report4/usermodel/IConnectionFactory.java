/* Stand-in for Runqian Report 4 (com.runqian.*, a report renderer that cannot be had): a plain
 * model with only the members this project calls. */
package com.runqian.report4.usermodel;

import java.sql.Connection;

/**
 * Gives the report a database connection.
 */
public interface IConnectionFactory {

	Connection getConnection() throws Exception;
}
