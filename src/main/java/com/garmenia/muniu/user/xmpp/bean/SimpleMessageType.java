/*
 * Enum that converts between these kinds and integer codes 1 to 4, with OTHER as 0, in both
 * directions through two static lookups.
 */
package com.garmenia.muniu.user.xmpp.bean;

public enum SimpleMessageType{
	CHATMESSAGE(1),GROUPMESSAGE(2),DISCUSSMESSAGE(3),NOTICEMESSAGE(4),OTHER(0);

	private int type = -1;
	
 private SimpleMessageType(int type){
	 this.type = type;
 }
 
 /**
  * Any code outside 1 to 4, such as 0, -1 or 7, yields OTHER, so getTypeInt(getType(7)) returns 0.
  */
 public static SimpleMessageType getType(int type){
	 if(type == 1){
		 return SimpleMessageType.CHATMESSAGE;
	 }
	 else if(type == 2){
		 return SimpleMessageType.GROUPMESSAGE;
	 }
	 else if(type == 3){
		 return SimpleMessageType.DISCUSSMESSAGE;
	 }
	 else if(type == 4){
		 return SimpleMessageType.NOTICEMESSAGE;
	 }else  {
		return SimpleMessageType.OTHER;
	}
 }
 
 /**
  * A null argument matches none of the comparisons and returns 0, the same code as OTHER.
  */
 public static int getTypeInt(SimpleMessageType simpleMessageType ){
	 if (simpleMessageType == SimpleMessageType.CHATMESSAGE) {
		return 1;
	}else if(simpleMessageType == SimpleMessageType.GROUPMESSAGE){
		return 2;
	}else if(simpleMessageType == SimpleMessageType.DISCUSSMESSAGE){
		return 3;
	}else if(simpleMessageType == SimpleMessageType.NOTICEMESSAGE){
		return 4;
	}
	 else{
		 return 0;
	 }
 }
}
