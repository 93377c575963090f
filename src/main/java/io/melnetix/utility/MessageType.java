/*
 * Kinds of Message, stored in its type field.
 */
package io.melnetix.utility;

public enum MessageType {
	Updating,
    ItemsDone
}
