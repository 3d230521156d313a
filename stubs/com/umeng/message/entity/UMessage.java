/*
 * Stand-in for the push service SDK's message (com.umeng.message.entity.UMessage): the public
 * fields the app reads. Not the real SDK.
 */
package com.umeng.message.entity;

public class UMessage {
	/** "custom" for a custom message, anything else for a notification. */
	public String display_type;
	public int builder_id;
	public String title;
	public String custom;
}
