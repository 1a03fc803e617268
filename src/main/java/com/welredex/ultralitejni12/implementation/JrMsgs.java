package com.welredex.ultralitejni12.implementation;

import java.util.Locale;

/**
 * Error message table, loaded on first use in the language of the default locale (English when
 * there is no table for it).
 */
final class JrMsgs {

    static synchronized String getText( int code ) throws JniException {
        if( _codes == null ) {
            String lang = Locale.getDefault().getLanguage();
            if( "de".equals( lang ) ) {
                JrMsgsDE.loadErrMsgs();
            } else if( "fr".equals( lang ) ) {
                JrMsgsFR.loadErrMsgs();
            } else if( "ja".equals( lang ) ) {
                JrMsgsJA.loadErrMsgs();
            } else if( "zh".equals( lang ) ) {
                JrMsgsZH.loadErrMsgs();
            } else {
                JrMsgsEN.loadErrMsgs();
            }
        }
        int idx = Utility.binarySearch( _codes, code );
        // No JniException for an unknown code: its constructor calls back into this method.
        return idx < 0 ? "<SQLCODE UNDEFINED>" : _msgs[idx];
    }

    static String[] _msgs;
    static int[] _codes;
}
