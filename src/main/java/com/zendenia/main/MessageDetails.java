/*
 * Plain holder for one message. is_read is 0 for unread and 1 for read, and MessageDetailFragment
 * expects sent_date as yyyy-MM-dd HH:mm:ss.
 */
package com.zendenia.main;

public class MessageDetails {
	public String id;
	public String subject;
	public String body;
	public int is_read=0;
	public String sent_date="";

	public MessageDetails(String id, String subject, String body, int is_read, String sent_date) {
        this.id = id;
        this.subject = subject;
        this.body = body;
        this.is_read = is_read;
        this.sent_date = sent_date;
        
    }

    @Override
    public String toString() {
        // Returning subject makes default ArrayAdapter rendering and logging show the subject
        // line.
        return this.subject;
    }
}
