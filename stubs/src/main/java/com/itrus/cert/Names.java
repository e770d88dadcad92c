/* Stand-in for the iTrus crypto SDK (com.itrus.*, certificate checks and signatures, which cannot be
 * had), built on java.security with only the members this project calls. Signatures use this
 * stand-in's own envelope (see SenderBcImpl), so signatures made by the vendor's client control
 * are refused rather than passed. */
package com.itrus.cert;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * The attributes of a distinguished name.
 */
public class Names {

	private final String dn;

	public Names(String dn) {
		this.dn = dn;
	}

	/**
	 * @return the value of the first attribute of that type (e.g. "CN"), or null
	 */
	public String getItem(String type) {
		try {
			java.util.List rdns = new LdapName(dn).getRdns();
			// LdapName lists the attributes from the last to the first
			for (int i = rdns.size() - 1; i >= 0; i--) {
				Rdn rdn = (Rdn) rdns.get(i);
				if (rdn.getType().equalsIgnoreCase(type))
					return String.valueOf(rdn.getValue());
			}
		} catch (Exception e) {
			// not a valid DN: no attribute
		}
		return null;
	}
}
