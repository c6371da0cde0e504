/*
 * Holds an alarm status and a weekly schedule of seven days with three ints each, packed as 4-bit
 * fields that the index methods set and test.
 */
package com.selvenex.ipcam;

public class AlarmConfig
{
  private int schedule[][] = new int[7][3];
  private int status;
  
  public AlarmConfig(int status)
  {
	  this.status = status;
  }
  
  /**
   *@param st
   * 21 comma-separated values, 3 per day of the week
   */
  public AlarmConfig(int status,String st)
  {
	  this.status = status;
	 
	  // If the string has fewer than 21 values or a non-number, the stack trace is printed and
	  // slots not yet parsed stay 0.
	  try{
		  String[] temp = st.split(",");
		  int idx = 0;
		  for(int i=0;i<7;i++)
		  {
			  for(int j=0;j<3;j++)
				  schedule[i][j] = Integer.parseInt(temp[idx++]);		  
		  }		  
	  }catch(Exception ex)
	  {
		  ex.printStackTrace();
	  }
  }
  
  public int getStatus()
  {
	  return this.status;
  }
  
  public int getSchedule(int day_of_week,int group)
  {
	  return schedule[day_of_week][group];
  }
  
  public void setStatus(int status)
  {
	  this.status = status;
  }
  
  public String getScheduleStr()
  {
	  // The result ends with a comma, which the parsing constructor's split drops as a trailing
	  // empty field.
	  String temp = "";
	  for(int i=0;i<7;i++)
	  {
		for(int j=0;j<3;j++)
			temp += schedule[i][j] + ","; 
	  }
	  return temp;
  }
  
  public boolean isScheduled(int day_of_week,int idx)
  {
	  // Each int holds eight 4-bit fields, giving indices 0 to 23 per day; for idx 10, idx2 is 1
	  // and idx3 is 2, so the mask is 0xf00.
	  int idx2 = idx / 8;
	  int idx3 = idx % 8;
	  return (schedule[day_of_week][idx2] & (0x0f << idx3*4) )!= 0;
  }
  
  public void setScheduled(int day_of_week,int idx,boolean flag)
  {
	  System.out.println("set day="+day_of_week + ",timeindex=" + idx + ",flag="+flag);
	  int idx2 = idx / 8;
	  int idx3 = idx % 8;
	  if(flag)
		  schedule[day_of_week][idx2] = schedule[day_of_week][idx2] | (0x0f << idx3*4);
	  else 
		  schedule[day_of_week][idx2] = schedule[day_of_week][idx2] & (~(0x0f << idx3*4));
  }
  
}
