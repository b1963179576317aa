/*
 * An unlabelled LCDUI Command that carries an integer key code.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class SoftKeyCommand extends Command
{
	public int keyCode;
	public SoftKeyCommand(int key, int type) {
		// Empty label and priority always 1; only the type comes from the caller.
		super("", type, 1);
		this.keyCode = key;
	}//end constructor
}//end command
