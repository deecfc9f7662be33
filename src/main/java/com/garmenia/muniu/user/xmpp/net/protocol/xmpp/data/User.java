/*
 * Serializable user profile used as a data holder. String fields start as "" and nearly every
 * string setter ignores null, so these getters keep returning non-null text. setJid strips
 * everything from the first "/" on, and equals and hashCode compare only jid. So two User objects
 * for the same bare jid count as one in sets and maps, whatever their other fields hold.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户信息封装类<br>
 * 
 */
public class User implements Serializable {

	private static final long serialVersionUID = -7323314018400761124L;

	private String jid = "";
	private String nick = "";
	private String sex = "";
	private String location = "";
	private String distance = "";
	private boolean isOnline = false;
	private boolean isVip = false;
	private String province = "";
	private String city = "";
	private String birthDay = "";
	private String phone = "";
	private String email = "";
	private String signature = "";
	private String popular = "";
	private String pwd = "";
	/**
	 * getPhotos returns this same list object, so changes made through it change this user;
	 * setPhotos replaces the reference without copying.
	 */
	private ArrayList<Photo> photoList = new ArrayList<Photo>();
	private int numOfPic = 0;
	private String subscription = "";
	private String hometown = "";
	/**
	 * Starts at -1 and setStatus stores any int without a range check.
	 */
	private int status = -1;

	public User() {
	}

	/**
	 * A null jid leaves it as ""; unlike setJid, the constructors keep any "/" suffix.
	 */
	public User(String jid) {
		if (jid != null) {
			this.jid = jid;
		}
	}

	public User(String jid, String nick) {
		if (jid != null) {
			this.jid = jid;
		}
		if (nick != null) {
			this.nick = nick;
		}
	}

	/**
	 * Cuts at the first "/", e.g. "name@domain/res" becomes "name@domain"; a jid with no "/" is
	 * stored whole and null is ignored.
	 */
	public void setJid(String jid) {
		if (jid != null) {
			if (jid.indexOf("/") != -1) {
				jid = jid.substring(0, jid.indexOf("/"));
			}
			this.jid = jid;
		}
	}

	public String getJid() {
		return jid;
	}

	public void setNick(String nick) {
		if (nick != null) {
			this.nick = nick;
		}

	}

	public String getNick() {
		return nick;
	}

	public void setSex(String sex) {
		if (sex != null) {
			this.sex = sex;
		}
	}

	public String getSex() {
		return sex;
	}

	public void setLocation(String location) {
		if (location != null) {
			this.location = location;
		}
	}

	public String getLocation() {
		return location;
	}

	public void setDistance(String distance) {
		if (distance != null) {
			this.distance = distance;
		}
	}

	public String getDistance() {
		return distance;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setProvince(String pro) {
		if (pro != null) {
			this.province = pro;
		}
	}

	public String getProvince() {
		return province;
	}

	public void setCity(String city) {
		if (city != null) {
			this.city = city;
		}
	}

	public String getCity() {
		return city;
	}

	public void setBirthday(String birthDay) {
		if (birthDay != null) {
			this.birthDay = birthDay;
		}
	}

	/**
	 * Pairs with setBirthday and returns the stored birthDay field.
	 */
	public String getBirtyday() {
		return this.birthDay;
	}

	public void setPhone(String phone) {
		if (phone != null) {
			this.phone = phone;
		}
	}

	public String getPhone() {
		return phone;
	}

	public void setEmail(String email) {
		if (email != null) {
			this.email = email;
		}
	}

	public String getEmail() {
		return email;
	}

	public void setIsVip(boolean isVip) {
		this.isVip = isVip;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setSignature(String signature) {
		if (signature != null) {
			this.signature = signature;
		}
	}

	public String getSignature() {
		return signature;
	}

	/**
	 * Unlike the string setters this accepts null, after which getPhotos returns null.
	 */
	public void setPhotos(ArrayList<Photo> photos) {
		this.photoList = photos;
	}

	public ArrayList<Photo> getPhotos() {
		return this.photoList;
	}

	public void setSubscription(String subscription) {
		if (subscription != null) {
			this.subscription = subscription;
		}
	}

	public String getSubscription() {
		return subscription;
	}

	/**
	 * Popularity is stored in the field named popular.
	 */
	public void setPopularity(String popularity) {
		if (popularity != null) {
			this.popular = popularity;
		}
	}

	public String getPopularity() {
		return popular;
	}

	public void setPwd(String pwd) {
		if (pwd != null) {
			this.pwd = pwd;
		}
	}

	public String getPwd() {
		return this.pwd;
	}

	public void setHomeTown(String homeTown) {
		if (homeTown != null) {
			this.hometown = homeTown;
		}
	}

	public String getHomeTown() {
		return this.hometown;
	}

	/**
	 * Hashes jid alone to agree with equals; changing jid while the object sits in a hash-based
	 * collection leaves it filed under the old hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((jid == null) ? 0 : jid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means a subclass instance is never equal to a plain User.
		if (getClass() != obj.getClass())
			return false;
		User other = (User) obj;
		if (jid == null) {
			if (other.jid != null)
				return false;
		} else if (!jid.equals(other.jid))
			return false;
		return true;
	}
}
