/*
 * Holds one question (id, title, content, stored time and sort code) as strings and supports both
 * Parcel and Java serialization. Every field starts as an empty string, so a default instance
 * parcels five empty strings rather than nulls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 问题
 * 
 */
public final class Question implements Parcelable, Serializable{
	public String questionId="";
	public String questionTitle="";
	public String questionContent="";
	public String indbTime="";
	public String sortCode="";
	public Question(){
		
	}
	/**
	 * Reads in the order writeToParcel writes, assigning whatever the parcel holds, so a null
	 * written by a caller replaces the empty-string default.
	 */
	private Question(Parcel in){
		questionId = in.readString();
		questionTitle = in.readString();
		questionContent = in.readString();
		indbTime = in.readString();
		sortCode = in.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(questionId);
		dest.writeString(questionTitle);
		dest.writeString(questionContent);
		dest.writeString(indbTime);
		dest.writeString(sortCode);
	}
	public static final Creator<Question> CREATOR = new Creator<Question>() {  
        public Question createFromParcel(Parcel in) {
            return new Question(in); 
        }  
  
        public Question[] newArray(int size) {  
            return new Question[size];  
        }  
    };  
}
