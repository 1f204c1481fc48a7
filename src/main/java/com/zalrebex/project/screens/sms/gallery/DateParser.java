/*
 * Declares parsing of date text into Date or Object values, plus accessors for the pattern, time
 * zone and locale; the ParsePosition overloads take a position instead of declaring
 * ParseException.
 */
package com.zalrebex.project.screens.sms.gallery;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public interface DateParser {
	public Object parseObject(String source, ParsePosition pos);    
    public Object parseObject(String source) throws ParseException;    
    public Date parse(String source, ParsePosition pos);    
    public String getPattern();    
    public TimeZone getTimeZone();    
    public Locale getLocale();    
    public Date parse(String source) throws ParseException;
}
