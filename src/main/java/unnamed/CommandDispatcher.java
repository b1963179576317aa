/*
 * Forwards every LCDUI command to the owning KeyCanvas as a key press, taking the code from the
 * command, which must be a SoftKeyCommand.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class CommandDispatcher implements CommandListener {
	
	public CommandDispatcher(KeyCanvas owner) {
		this.owner = owner;
	}

	public final void commandAction(Command cmd, Displayable arg1) {
		this.owner.pressKey(((SoftKeyCommand) cmd).keyCode);
	}
	
	public KeyCanvas owner;
}
