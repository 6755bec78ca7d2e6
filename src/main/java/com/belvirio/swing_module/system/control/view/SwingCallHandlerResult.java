/*
 * Mutable holder pairing a boolean result with a string type; these are false and null until the
 * setters run.
 */
package com.belvirio.swing_module.system.control.view;

public class SwingCallHandlerResult {
    private boolean result;
    private String type;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
