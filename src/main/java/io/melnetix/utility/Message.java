/*
 * Mutable holder pairing a MessageType with two integer values.
 */
package io.melnetix.utility;

public class Message {
	public MessageType type;	
	public int val1;
	public int val2;
	public Message()
	{
		
	}
}
