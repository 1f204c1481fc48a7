/*
 * Declares formatting of a Date, epoch milliseconds, a Calendar or any Object into text, either
 * returned as a new String or appended to a caller's StringBuffer, along with accessors for its
 * pattern, time zone and locale.
 */
package com.zalrebex.project.screens.sms.gallery;

import java.text.FieldPosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public interface DatePrinter {
	 public String getPattern();    
     public TimeZone  getTimeZone();    
     public Locale getLocale();    
     public String format(Date date);    
     public String format(long millis);    
     public String format(Calendar calendar);     
     public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos);    
     public StringBuffer format(long millis, StringBuffer buf);    
     public StringBuffer format(Date date, StringBuffer buf);    
     public StringBuffer format(Calendar calendar, StringBuffer buf);
}
