/*
 * Base type for the UI widgets. Each view keeps its position (x, y) relative to a parent, a bounds
 * rectangle in the parent's coordinates, and zerozero, the drawing origin that Utils.RelAbsRec
 * computes from the parent and that all drawing offsets are added to. setXY and setSize rebuild
 * bounds and zerozero, so subclasses that hold children must refresh them after a move. Children
 * sit in a lazily created list. The online flag and sendToDevice let a widget write a value to the
 * parameter with a given id on the single connected device.
 */
package io.melnetix.utility.views;

import io.melnetix.utility.Point;
import io.melnetix.utility.Utility;
import io.melnetix.utility.Utils;
import io.melnetix.utility.deviceHandling.DeviceParameter;
import io.melnetix.utility.deviceHandling.DeviceParameterHandler;
import io.melnetix.utility.deviceHandling.DeviceParameterReadWriteCallback;
import io.melnetix.utility.deviceHandling.DeviceParameterValueSize;

import java.util.ArrayList;

import org.lwjgl.input.Mouse;
import org.lwjgl.util.Rectangle;

public abstract class View {

	public int x, y;
	public float viewWidth, viewHeight;
	public View parent;
	public Rectangle bounds;
	public Point zerozero;

	private boolean visible = true;
	private boolean active = true;
	private boolean online = false;

	/**
	 * Null until the first addChild, so every reader checks for null.
	 */
	public ArrayList<View> children = null;
	private String description = null;
	private String titleDesc = null;

	protected boolean debug = false;

	public int ID;

	public View(View Parent, int X, int Y, int Width, int Height) {
		x = X;
		y = Y;
		parent = Parent;
		viewWidth = Width;
		viewHeight = Height;
		// Takes the next value of the shared counter, so views get distinct IDs in construction
		// order.
		ID = Utils.viewID++;
		bounds = new Rectangle(x, y, (int) viewWidth, (int) viewHeight);
		zerozero = Utils.RelAbsRec(parent, new Point(x, y));

	}

	public void debug() {
		debug = true;
	}

	/**
	 * Time of the last send attempt in ms; -1 means none yet.
	 */
	private long lastSend = -1;

	public void sendToDevice(boolean forced, int paramNr, int value) {
		// Each early return only prints to stdout; nothing is thrown to the caller.
		if(paramNr == -1){ System.out.println("The parameter was not set"); return;}
		if(!online) {System.out.println("View not online (value: " + value + ", paramNr: " + paramNr+")"); return;}

		// Sends only when exactly one device is connected; with zero or several devices it prints
		// a message instead.
		if(Utility.deviceHandler.getAmmDevices() == 1) {

			ArrayList<DeviceParameter> parameters = DeviceParameterHandler.getDeviceParameters(Utility.deviceHandler);
			DeviceParameter parameter = DeviceParameterHandler.findParameterById(parameters, paramNr);
			System.out.println("send to " + paramNr + ": " + value);
			if(parameter == null) { System.out.println("The parameter was not found"); return;}
			// throttle unforced sends to one per 500 ms
			if (lastSend == -1 || lastSend < System.currentTimeMillis() - 500 || forced) {
				// The callback only logs. A failure from setValue is caught and printed, and
				// lastSend is still updated, so an unforced retry within 500 ms is skipped.
				try {
					parameter.setValue(value, new DeviceParameterReadWriteCallback() {
						@Override
						public void onResult(int parameterId, DeviceParameterValueSize type, int resultValue, int resultExtra) {
							System.out.println("sent to device r");
						}
					});
				} catch (Exception e) {
					System.out.print("Device send error");
				}
				lastSend = System.currentTimeMillis();
			}
		} else {
			System.out.println("No device to send something to (" + value + " to " + paramNr+")");

		}
	}

	public void scroll(int d) {
	}

	public void addChild(View v) {
		if (children == null) {
			children = new ArrayList<>();
		}
		children.add(v);
	}

	public void setDescription(String title, String d) {
		titleDesc = title;
		description = d;
	}

	/**
	 * Hit-tests the mouse against each child and returns the first description whose title and
	 * text are both non-null, searching nested children the same way. Otherwise it returns this
	 * view's own pair, whose entries may be null.
	 */
	public String[] getDescription() {
		if (children != null) {
			int x = Mouse.getX();
			int y = Mouse.getY();
			for (View v : children) {
				Point relative = Utils.AbsRelRec(this, new Point(x, y));
				if (v.bounds.contains((int) relative.x, (int) relative.y)) {
					String[] desc = v.getDescription();
					if (desc != null && desc[0] != null && desc[1] != null) return desc;
				}
			}
		}
		return new String[]{titleDesc, description};
	}

	public void setXYPRINT(int X, int Y) {
		System.out.println("Prev: " + x + ", " + y);
		System.out.println("zerozero: " + zerozero.x + ", " + zerozero.y);
		setXY(X, Y);
		System.out.println("To: " + x + ", " + y);
		System.out.println("zerozero: " + zerozero.x + ", " + zerozero.y);
	}

	/**
	 * Children are not touched: their zerozero stays at the old place unless a subclass re-applies
	 * their positions, as ViewGroup.setXY does.
	 */
	public void setXY(int X, int Y) {
		x = X;
		y = Y;
		bounds = new Rectangle(x, y, (int) viewWidth, (int) viewHeight);
		zerozero = Utils.RelAbsRec(parent, new Point(x, y));
	}

	public void setSize(int Width, int Height) {
		viewWidth = Width;
		viewHeight = Height;
		zerozero = Utils.RelAbsRec(parent, new Point(x, y));
		bounds = new Rectangle(x, y, (int) viewWidth, (int) viewHeight);
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean a) {
		active = a;
	}

	public boolean getOnline() {
		return online;
	}

	/**
	 * Propagates through the whole subtree, so setting a container online enables sending for
	 * every widget under it.
	 */
	public void setOnline(boolean o) {
		online = o;
		if (children != null) {
			for (View v : children) {
				v.setOnline(o);
			}
		}
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean v) {
		visible = v;
	}


	public abstract void draw();

	/**
	 * x and y arrive in this view's coordinates; ViewGroup converts them with Utils.AbsRel before
	 * the call.
	 */
	public abstract void onClick(int x, int y);

	public abstract void onRelease();

}
