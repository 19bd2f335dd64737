/*
 * Integer ids for data-binding variable names, running from 0 for _all to 16 for titleWithCount;
 * DataBinderMapperImpl turns these same numbers back into the same names, so the two lists must
 * stay in step.
 */
package com.selbevan.doctor.doctorApp;

public class BR {
  public static final int _all = 0;

  public static final int data = 1;

  public static final int drawableId = 2;

  public static final int goalData = 3;

  public static final int heading = 4;

  public static final int itemClickListener = 5;

  public static final int msgChatTemplateViewModel = 6;

  public static final int msgTemplateAdapter = 7;

  public static final int msgTemplateObj = 8;

  public static final int pocTaskData = 9;

  public static final int position = 10;

  public static final int problem = 11;

  public static final int problemData = 12;

  public static final int selected = 13;

  public static final int showAdd = 14;

  public static final int taskData = 15;

  public static final int titleWithCount = 16;
}
