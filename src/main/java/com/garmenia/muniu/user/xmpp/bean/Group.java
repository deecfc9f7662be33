/*
 * Serializable group record with mutable fields for identifiers, name, small and large head image
 * URLs, introduction, date, area, string-typed counts, a harmast UserBean, a member list, a state,
 * a group type and push, privates and isMyGroup flags. It carries two separate identifiers,
 * groupId and gid. The three-argument constructor sets groupId, the four-argument one sets gid,
 * and only the full constructor sets both. Setters and constructors keep the references they are
 * given, so a caller that later changes a passed list also changes the group.
 */
package com.garmenia.muniu.user.xmpp.bean;

import com.garmenia.muniu.user.bean.UserBean;

import java.io.Serializable;
import java.util.ArrayList;

public class Group implements Serializable {

  /**
   * Fixed serialization version; changing it makes previously serialized Group data fail to
   * deserialize.
   */
  private static final long serialVersionUID = 9203947478847620632L;

  private  String groupId;
  private String name;
  private String headsmallImageUrl;
  private  String headlargerImageUrl;
  private  String introduction;
    private  String date;
    /**
     * The counts are kept as strings and nothing here checks that they are numeric, so readers
     * must parse them.
     */
    private String pictureCount;
    private String area;
    private String groupmemberCount;
    /**
     * The single imageUrl becomes the small head image; gid, type, avatar and everything else stay
     * null or default.
     */
    public Group(String groupId,String name,String imageUrl){
        this.groupId=groupId;
        this.name=name;
        this.headsmallImageUrl=imageUrl;
    }
    /**
     * Leaves every field at its default (null, 0 or false) so that setters can fill it.
     */
    public Group(){

    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPictureCount() {
        return pictureCount;
    }

    public void setPictureCount(String pictureCount) {
        this.pictureCount = pictureCount;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getGroupmemberCount() {
        return groupmemberCount;
    }

    public void setGroupmemberCount(String groupmemberCount) {
        this.groupmemberCount = groupmemberCount;
    }

    public String getGroupId() {
      return groupId;
    }

    public void setGroupId(String groupId) {
      this.groupId = groupId;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getHeadsmallImageUrl() {
      return headsmallImageUrl;
    }

    public void setHeadsmallImageUrl(String headsmallImageUrl) {
      this.headsmallImageUrl = headsmallImageUrl;
    }

    public String getHeadlargerImageUrl() {
      return headlargerImageUrl;
    }

    public void setHeadlargerImageUrl(String headlargerImageUrl) {
      this.headlargerImageUrl = headlargerImageUrl;
    }

    public String getIntroduction() {
      return introduction;
    }

    public void setIntroduction(String introduction) {
      this.introduction = introduction;
    }

    public UserBean getHarmast() {
      return harmast;
    }

    public void setHarmast(UserBean harmast) {
      this.harmast = harmast;
    }

    public ArrayList<UserBean> getMemberList() {
      return memberList;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setMemberList(ArrayList<UserBean> memberList) {
      this.memberList = memberList;
    }

    public int getState() {
      return state;
    }

    public void setState(int state) {
      this.state = state;
    }

    public String getGroupType() {
      return groupType;
    }

    public void setGroupType(String groupType) {
      this.groupType = groupType;
    }

    public boolean isMyGroup() {
      return isMyGroup;
    }

    public void setMyGroup(boolean isMyGroup) {
      this.isMyGroup = isMyGroup;
    }

    public boolean isPush() {
      return push;
    }

    public void setPush(boolean push) {
      this.push = push;
    }

    public boolean isPrivates() {
        return privates;
  }

    public void setPrivates(boolean privates) {
      this.privates = privates;
  }

    /**
     * Declared after the accessors that use them, which Java allows; they start as null, 0 and
     * false.
     */
    private UserBean harmast;
    private  ArrayList<UserBean> memberList;
    private int state;
    private String groupType;
    private boolean push,privates;
    private boolean isMyGroup;







    private String type;
    private String avatar;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public String getGid() {
    return gid;
  }

  public void setGid(String gid) {
    this.gid = gid;
  }

  private String gid;



  /**
   * Fills gid, not groupId, so getGroupId returns null for a group built here.
   */
  public Group(String type, String avatar, String gid, String name ) {
    super();
    this.type = type;
    this.avatar = avatar;
    this.gid = gid;
    this.name = name;
  }

  /**
   * Copies every instance field straight from its argument with no checks, so nulls are stored as
   * given.
   */
  public Group(String type, String avatar, String gid, String groupId,
                 String name, String headsmallImageUrl,
                 String headlargerImageUrl, String pictureCount,
                 String date, String introduction,
                 String area,
                 String groupmemberCount,
                 UserBean harmast,
                 ArrayList<UserBean> memberList, int state,
                 String groupType, boolean push, boolean privates,
                 boolean isMyGroup) {
    super();
    this.type = type;
    this.avatar = avatar;
    this.gid = gid;
    this.groupId = groupId;
    this.name = name;
    this.headsmallImageUrl = headsmallImageUrl;
    this.headlargerImageUrl = headlargerImageUrl;
    this.pictureCount = pictureCount;
    this.date = date;
    this.introduction = introduction;
    this.area =area;
    this.groupmemberCount = groupmemberCount;
    this.harmast = harmast;
    this.memberList = memberList;
    this.state = state;
    this.groupType = groupType;
    this.push = push;
    this.privates = privates;
    this.isMyGroup = isMyGroup;
  }


  /**
   * Static accessor that exposes the serialization constant above.
   */
  public static long getSerialversionuid() {
    return serialVersionUID;
  }


}
