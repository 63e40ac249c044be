package com.valrivan.sonataconnect.model;

public class BookRecord {
    private String id;
    private String author;
    private String publisher;
    private String isbn;
    private String title;
    private String year;

    public String getStaffName() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocation() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUpdatedOn() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getIsSelf() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getTitle() {
        return title;
    }

    public String getStaffId() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubLocation() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void ignoreIdent(String ident) {
    }
}
