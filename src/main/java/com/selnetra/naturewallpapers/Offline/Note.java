package com.selnetra.naturewallpapers.Offline;

/**
 * The column names here match those in DBHelper. subject_name holds the subject column and sub_code
 * the description column.
 */
public class Note {

    static final String TABLE_NAME= "Favorite";
    static final String _ID = "_id";
    static final String SUBJECT = "subject";
    static final String DESC="description";

    public static final String CREATE_TABLE=
            "CREATE TABLE "+TABLE_NAME+"("+_ID +" INTEGER PRIMARY KEY AUTOINCREMENT,"+SUBJECT+ " TEXT,"
                    + DESC + "TEXT"+")";


    private int id;
    private String subject_name;
    private String sub_code;

    /**
     * Left package-private for DBHelper, which fills the fields through setters.
     */
    Note() {

    }

    public Note(int id, String subject_name, String sub_code ) {
        this.id = id;
        this.subject_name = subject_name;
        this.sub_code=sub_code;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubject_name(){
        return subject_name;
    }

    void setSubject_name(String subject_name){
        this.subject_name=subject_name;
    }
    public String getSub_code(){
        return sub_code;
    }

    void setSub_code(String sub_code){
        this.sub_code=sub_code;
    }

}
