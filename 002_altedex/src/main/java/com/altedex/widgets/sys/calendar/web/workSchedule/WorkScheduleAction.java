/*
 * Turns the request's operant parameter into a work-schedule operation and picks the view to
 * forward to. It accepts the words insert, update and delete, or a number given directly, and
 * converts the words to 1, 2 and 3. The choice decides which WorkScheduleOperate method runs
 * through the service proxy. Whatever the service leaves in the shared dataResult is then copied
 * onto the request or the session for the page.
 */
package com.altedex.widgets.sys.calendar.web.workSchedule;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class WorkScheduleAction extends CoreAction {
    
    @Override
    public String execute() throws ToftException {
        String operant = (String) this.getContext().getParam("operant");
        
        // Only these exact lowercase words are converted; a value such as "6" passes through
        // unchanged and is parsed as a number below.
        if ("insert".equals(operant)) {
            operant = String.valueOf(1);
            
        } else if ("update".equals(operant)) {
            operant = String.valueOf(2);
            
        } else if ("delete".equals(operant)) {
            operant = String.valueOf(3);
        }
        
        // A null, empty or zero operant means listing. Any other text that is not a number makes
        // Integer.parseInt throw NumberFormatException.
        if (operant == null || "".equals(operant)
                || Integer.parseInt(operant) == 0) {
            
            // The one-argument call fills dataResult with the schedule rows and with a
            // "dayId;name" message, the two things read below.
            callServiceProxy("WorkScheduleOperate");
            
            if (this.getContext().dataResult.hasResult()) {
                this.getRequest().setAttribute("result",
                        this.getContext().dataResult.getResult());
            }
            
            if(this.getContext().dataResult.hasMessage()){
                // Stored in the session rather than the request, so the day id and name, for
                // example "D1;Weekday", are still there on later requests.
                this.getContext().getRequest().getSession().setAttribute("dayIdANDName", this.getContext().dataResult.getMessage());
            }
            
            return "select";
            
        } else {
            String forwardResult = "success";
            
            // A number with no case here, such as 4, calls no service and forwards to "success".
            switch (Integer.parseInt(operant)) {
            
            case 1:
                callServiceProxy("WorkScheduleOperate", "doInsert");
                forwardResult = "insert";
                break;
            case 2:
                callServiceProxy("WorkScheduleOperate", "doUpdate");
                forwardResult = "update";
                break;
            case 3:
                // Forwards to the delete view without calling the service.
                forwardResult = "delete";
                break;
            case 6:
                callServiceProxy("WorkScheduleOperate", "doLogicDelete");
                // Logical delete reuses the update view.
                forwardResult = "update";
                break;
            }
            
            if (this.getContext().dataResult.hasMessage()) {
                this.getContext().getRequest().setAttribute("result",
                        this.getContext().dataResult.getMessage());
            }
            
            return forwardResult;
        }
    }
}
