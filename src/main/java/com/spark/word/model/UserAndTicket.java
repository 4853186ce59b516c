package com.spark.word.model;

/**
 * The stored login: the user and the ticket sent as the Bearer token.
 */
public class UserAndTicket {
    private User user;
    private String ticket;

    public User getUser() {
        // The ticket is the Bearer token for this user's requests.
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
