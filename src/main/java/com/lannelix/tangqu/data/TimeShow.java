package com.lannelix.tangqu.data;

/**
 * The texts TimeHandle makes from a status time: the home list shows homeStatusTime ("3分钟前"), a
 * friend's timeline shows month and day ("今天" with an empty month), plus the time of day.
 */
public class TimeShow {

    private String mounth;

    private String day;

    private String dayTime;

    private String friendMonth;

    private String friendDay;

    private String homeStatusTime;

    public void setMounth(String mounth) {
        this.mounth = mounth;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public String getFriendMonth() {
        return friendMonth;
    }

    public void setFriendMonth(String friendMonth) {
        this.friendMonth = friendMonth;
    }

    public String getFriendDay() {
        return friendDay;
    }

    public void setFriendDay(String friendDay) {
        this.friendDay = friendDay;
    }

    public String getHomeStatusTime() {
        return homeStatusTime;
    }

    public void setHomeStatusTime(String homeStatusTime) {
        this.homeStatusTime = homeStatusTime;
    }

    /**
     * Month and day for a friend's timeline, e.g. "3月12" or "今天".
     */
    public String getFriendStatusTime() {
        return (friendMonth == null ? "" : friendMonth) + (friendDay == null ? "" : friendDay);
    }
}
