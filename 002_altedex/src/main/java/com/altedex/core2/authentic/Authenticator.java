/*
 * Lazily builds one shared IAuthenticator, loading the configured class by reflection or falling
 * back to DefaultAuthenticator when none is set, and returns the cached instance on later calls.
 */
package com.altedex.core2.authentic;

import com.altedex.core2.FactoryException;
import com.altedex.core2.ToftConfig;
import com.altedex.core2.ToftException;

public class Authenticator {
	private static IAuthenticator INSTANCE = null;
	public static IAuthenticator getInstance() throws FactoryException{
		String authenticatorKey = null;
		try {
			if(INSTANCE == null){
				authenticatorKey = ToftConfig.getConfig().getAuthenticatorClass();
				if(authenticatorKey != null && authenticatorKey.length() > 0)
					INSTANCE = (IAuthenticator)Class.forName(authenticatorKey).newInstance();
				else
					INSTANCE = new DefaultAuthenticator();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The error carries the class name tried and the cause message; INSTANCE stays null,
			// so the next call tries again.
			throw ToftException.ThrowFactoryException("TOFT_CORE_AUTHENTICATOR_00001",new Object[]{authenticatorKey,e.getMessage()});
		} 
		return INSTANCE;
	}
}
