/*
 * Holds one recipient's user id, cell phone and e-mail. The constructor sets them, and they are
 * only read through getters afterwards.
 */
package com.altedex.widgets.sys.workflow.message;

public class Receiver {
    private String systemUserId;
    private String cellPhone;
    private String email;
    public Receiver(String systemUserId, String cellPhone, String email) {
        this.systemUserId = systemUserId;
        this.cellPhone = cellPhone;
        this.email = email;
    }
    public String getSystemUserId() {
        return systemUserId;
    }
    public String getCellPhone() {
        return cellPhone;
    }
    public String getEmail() {
        return email;
    }
}
