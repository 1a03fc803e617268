/*
 * Maps UltraLite option indices to two parallel name tables. ULjOptions holds the option spellings
 * of the JNI reference implementation, and ULOptions holds the native option names. An OPT_
 * constant is meant as an index into both arrays at the same position. For example,
 * OPT_NEAREST_CENT is 2, which picks "nearest_century" and "nearestcentury". Reordering either
 * array or any constant breaks that pairing.
 */
package com.welredex.ultralitejni12.support;

public class UtOptionMap
{	
    /* ULjOption index*/ 
    public static final int OPT_DATE_FORMAT = 0;
    public static final int OPT_DATE_ORDER = 1; 
    public static final int  OPT_NEAREST_CENT = 2; 
    public static final int OPT_PRECISION = 3;
    public static final int OPT_SCALE = 4;
    public static final int OPT_TIME_FORMAT = 5;
    public static final int OPT_TIMESTAMP_FORMAT = 6;
    /**
     * The values are not in declaration order: increment is 8 and the time-zone format is 7. This
     * matches both arrays, which list the time-zone format before the increment. So index 8 yields
     * "timestamp_increment" and "timestampincrement".
     */
    public static final int OPT_TIMESTAMP_INCREMENT = 8;
    public static final int OPT_TIMESTAMP_WITH_TIME_ZONE_FORMAT = 7;
    public static final int OPT_MAX_HASH_SIZE = 9;
    
    /* UltraLite Options in JNI reference implementation*/
   
    public static final String[] ULjOptions =
    {  
       "date_format",
       "date_order",
       "nearest_century",
       "precision",
       "scale",
       "time_format",
       "timestamp_format",
       "timestamp_with_time_zone_format",
       "timestamp_increment",
       "MaxHashSize"
    };
    
 
    /* UltraLite Native Interface(UltraLite C) option names */  
    public static final String ULOPT_DATE_FORMAT = "dateformat";
    public static final String ULOPT_DATE_ORDER = "dateorder";
    public static final String ULOPT_NEAREST_CENT = "nearestcentury";
    public static final String ULOPT_PRECISION = "precision";
    public static final String ULOPT_SCALE = "scale";
    public static final String ULOPT_TIME_FORMAT = "timeformat";
    public static final String ULOPT_TIMESTAMP_FORMAT = "timestampformat"; 
    public static final String ULOPT_TIMESTAMP_INCREMENT = 
        "timestampincrement";
    public static final String ULOPT_TIMESTAMP_WITH_TIME_ZONE_FORMAT = 
        "timestampwithtimezoneformat";
    /**
     * Unlike the other native names, this one keeps underscores, while the JNI table spells the
     * same option "MaxHashSize".
     */
    public static final String ULOPT_MAX_HASH_SIZE = "max_hash_size"; 
    
    /**
     * Entries must stay in step with ULjOptions; the trailing numbers record the index each entry
     * occupies.
     */
    public static final String[] ULOptions =
    {  
       ULOPT_DATE_FORMAT,//0
       ULOPT_DATE_ORDER,//1
       ULOPT_NEAREST_CENT,//2
       ULOPT_PRECISION,//3
       ULOPT_SCALE,//4
       ULOPT_TIME_FORMAT,//5
       ULOPT_TIMESTAMP_FORMAT,//6
       ULOPT_TIMESTAMP_WITH_TIME_ZONE_FORMAT,//7
       ULOPT_TIMESTAMP_INCREMENT,//8
       ULOPT_MAX_HASH_SIZE //9
    };
  

} /* class UtOptionMap*/
