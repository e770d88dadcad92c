/*
 * Builds a Hibernate SessionFactory whose JDBC connections come from ToftHibernateProvider and
 * runs a native count query to show that a session reaches the program's HSQL database.
 */
package com.altedex.ext2.hibernate;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

import junit.framework.TestCase;

/**
 * Hibernate configured with ToftHibernateProvider works on the program's database.
 */
public class ToftHibernateProviderTest extends TestCase {

	public void testSessionQueriesThroughTheProvider() throws Exception {
		SessionFactory factory = new Configuration().setProperty("hibernate.connection.provider_class", ToftHibernateProvider.class.getName())
				.setProperty("hibernate.dialect", "org.hibernate.dialect.HSQLDialect").buildSessionFactory();
		Session session = factory.openSession();
		try {
			Number count = (Number) session.createSQLQuery("select count(*) from information_schema.tables where TABLE_NAME = 'BZBHGZ'")
					.uniqueResult();
			// Exactly one table named BZBHGZ must exist in that database for this to pass.
			assertEquals(1, count.intValue());
		} finally {
			session.close();
			factory.close();
		}
	}
}
