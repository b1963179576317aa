package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

public abstract class KeyCanvas extends Canvas
{
	private byte[] keyMap;
	
	public KeyCanvas(byte type, boolean commands) {
        super();
        keyMap = new byte[64];
        super.setFullScreenMode(true);
        buildKeyMap(type, commands);
    }
	private void buildKeyMap(byte type, boolean commands) {
		// Clearing first means unmapped slots stay 0 and pass through. A type other than 1 or 2
		// leaves every code unmapped.
		for(int i=0; i<64; i++)
			keyMap[i] = 0;
		switch(type)
		{
			case 1:
				
				//add key commands
				if(commands) {
					super.addCommand(new SoftKeyCommand(-6, Command.OK));
					super.addCommand(new SoftKeyCommand(-7, Command.BACK));
				}
				keyMap[26] = 1;
				keyMap[25] = 2;
				keyMap[27] = 3;
				keyMap[22] = 4;
				keyMap[21] = 5;
				keyMap[31] = 6;
				keyMap[30] = 7;
				keyMap[29] = 8;
				keyMap[28] = 9;
				
			break;
			case 2:
				//add key commands
				super.addCommand(new SoftKeyCommand(-21, Command.OK));
				super.addCommand(new SoftKeyCommand(-22, Command.BACK));
				//add key map
				keyMap[11] = 1;
				keyMap[10] = 2;
				keyMap[12] = 3;
				keyMap[22] = 4;
				keyMap[21] = 5;
				keyMap[31] = 6;
				keyMap[26] = 7;
				keyMap[30] = 8;
				keyMap[27] = 9;
			break;
		}//end switch
		
		//set command handler
		super.setCommandListener(new CommandDispatcher(this));
	}// end buildKeyMap
	
	public final void addCommand(Command c) {
		// Commands can only be added by buildKeyMap, through super.
		throw new IllegalStateException();
	}// end add command
	
	public final int getWidth() {
		return super.getWidth();
	}//end getWidth
	public final int getHeight() {
		return super.getHeight();
	}//end getHeight
	
	public final void setCommandListener(CommandListener c) {
		// The listener stays the CommandDispatcher set in buildKeyMap.
		throw new IllegalStateException();
	}// end setCommandListener
	
	
	/**
	 * Sends a press and then a release through the same mapping.
	 */
	public final void pressKey(int key) {
		keyPressed(key);
		keyReleased(key);
	}//end pressKey
	
	public final void keyPressed(int keyCode) {
		// Codes -32 to 31 map to slots 0 to 63, for example -6 goes to slot 26. Codes outside that
		// range, and slots holding 0, pass through unchanged.
		int index = keyCode+32;
		
		//if within bounds and keymap value isn't 0,
		//update keycode
		if(index>=0 && index<64) {
			//get mapped keycode
			keyCode = keyMap[index];
			//if zero, return old code
			if(keyCode==0)
				keyCode = index-32;
		}//end if within bounds
		
		//now to fire
		firePressed(keyCode);
	}//end keyPressed
	
	public final void keyReleased(int keyCode) {
		int index = keyCode+32;
		
		//if within bounds and keymap value isn't 0,
		//update keycode
		if(index>=0 && index<64) {
			//get mapped keycode
			keyCode = keyMap[index];
			//if zero, return old code
			if(keyCode==0)
				keyCode = index-32;
		}//end if within bounds
		
		//now to fire
		fireReleased(keyCode);
	}//end keyReleased
	
	//need to override these instead
	public void firePressed(int keyCode) {
		
	}//end firePressed
	
	
	public void fireReleased(int keyCode) {
		
	}//end fireReleased
	
}//end class
