/*
 * Plain holder pairing a command's text with its status, exposed both as public fields and through
 * getters and setters.
 */
package galvoRix;

public class InstallationCommandData {
    public String CommandText;
    public String CommandStatus;

    public String getCommandText() {
        return CommandText;
    }

    public void setCommandText(String commandText) {
        CommandText = commandText;
    }

    public String getCommandStatus() {
        return CommandStatus;
    }

    public void setCommandStatus(String commandStatus) {
        CommandStatus = commandStatus;
    }

}
