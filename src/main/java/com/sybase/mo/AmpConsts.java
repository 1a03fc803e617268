/*
 * Holds the shared constants for this program. These are packed int field ids for mail, calendar,
 * task, contact, notepad, expense, recurrence and AMP records, plus bit flags for email status and
 * small integer codes for application types. There are also String names for methods, parameters,
 * statuses and columns. Each field id is the sum of a type code in the top four bits, a group code
 * in bits 16 to 27 and a field number in the low twelve bits. FLDTYPE_MASK, FLDGRP_MASK and
 * FLDNUMBER_MASK recover each part with a bitwise AND. The parts use disjoint bits, so each sum
 * equals a bitwise OR and never carries.
 */
package com.sybase.mo;

/**
 * Final, so it cannot be subclassed, and every member is static, so callers read values as
 * AmpConsts.NAME. The static final int and long fields have constant initialisers, so javac
 * inlines them into the code that reads them, and changing one means recompiling every class that
 * uses it.
 */
public final class AmpConsts
{
	public static final int NUMBER_OF_DEFAULT_ICONS = 30;
	public static final int AMP_INVALID_ICON_INDEX = -1; // not a valid icon index
	public static final int AMP_DEFAULT_ICON_INDEX = 48;
	/**
	 * Sentinel -1. It differs from Java's default int value 0, so a request id field has to be set
	 * to this value explicitly before it can be recognised as unset.
	 */
	public static final int AMP_INVALID_REQUEST_ID = -1;

	/**
	 * Consecutive codes 0 to 4. A new int field that is never assigned keeps Java's default 0,
	 * which reads as AMP_APP_TYPE_UNKNOWN.
	 */
	public static final int AMP_APP_TYPE_UNKNOWN = 0;
	public static final int AMP_APP_TYPE_XML_WIDGET = 1;
	public static final int AMP_APP_TYPE_WINDOWS_DLL = 2;
	public static final int AMP_APP_TYPE_COMPACT_FRAMEWORK_DLL = 3;
	public static final int AMP_APP_TYPE_HTML_WIDGET = 4;

	public static final int EMAIL_IMAGE_TYPE_COUNT             = 87;
	public static final int EMAIL_IMAGE_TYPE_INITIAL            = 30;

	/**
	 * BASE, NEW, SUBMITED and OPENED are all 0 and carry no bit, so (status & EMAIL_STATUS_NEW) is
	 * 0 for every status. Testing for these values needs status == 0, which holds only when no
	 * flag at all is set.
	 */
	public static final int EMAIL_BASE_STATUS = 0;
	public static final int EMAIL_STATUS_NEW = 0;
	/**
	 * Single-bit flags that combine with |. For example, a read and sent message has status 0x2 |
	 * 0x4 = 0x6, and (0x6 & EMAIL_STATUS_SENT) != 0 confirms the sent bit.
	 */
	public static final int EMAIL_STATUS_DRAFT = 0x1;      //1
	public static final int EMAIL_STATUS_READ = 0x2;       //2
	public static final int EMAIL_STATUS_SENT = 0x4;       //4
	public static final int EMAIL_STATUS_CONFIRM_READ = 0x8;
	public static final int EMAIL_STATUS_CONFIRM_DELIVERY = 0x10;
	private static final int FLAG_SUBMITED = 0x40000;
	public static final int EMAIL_STATUS_SUBMITED = 0;
	public static final int EMAIL_STATUS_OPENED = 0;
	/**
	 * Bit 8, then bits 20 to 23 on the following lines. These lie clear of the low flag bits and
	 * of the importance field in bits 24 to 27, so all of them can be set together in one int.
	 */
	public static final int EMAIL_STATUS_COPY_PROTECTED = 0x100; //256
	public static final int EMAIL_STATUS_PARTIAL_BODY = 0x100000;
	public static final int EMAIL_STATUS_PARTIAL_ATTACHMENTS = 0x200000;
	public static final int EMAIL_STATUS_OPTIMIZED_UPDATE = 0x400000;
	public static final int EMAIL_STATUS_DO_NOT_OPTIMIZE = 0x800000;

	/**
	 * Importance is a small value stored in bits 24 to 27, not a set of flags. Read it with status
	 * & EMAIL_STATUS_IMPORTANCE_MASK and compare the result for equality. For example, 0x3000002 &
	 * 0xf000000 = 0x3000000, which is high importance, while the read bit 0x2 is kept apart.
	 */
	public static final int EMAIL_STATUS_IMPORTANCE_MASK = 0xf000000;
	public static final int EMAIL_STATUS_IMPORTANCE_LOW = 0x2000000;
	public static final int EMAIL_STATUS_IMPORTANCE_NORMAL = 0x1000000;
	/**
	 * 0x3000000 equals LOW | NORMAL bitwise, so (status & EMAIL_STATUS_IMPORTANCE_HIGH) != 0 is
	 * also true for low and normal messages. Only the masked equality test tells the three levels
	 * apart. The numeric order is not low < normal < high, because normal is 1 and low is 2.
	 */
	public static final int EMAIL_STATUS_IMPORTANCE_HIGH = 0x3000000;

	/**
	 * Bits 16 and 17. They overlap none of the public EMAIL_STATUS bits above, so a type bit and
	 * status flags can share one int without colliding.
	 */
	public static final int EMAIL_TYPE_MEETING_REQUEST = 0x10000;
	public static final int EMAIL_TYPE_CANCELLED_MEETING = 0x20000;

	/**
	 * Needs the L suffix and a long field, because the value is outside the int range and would
	 * not compile as an int literal.
	 */
	public static final long EMAIL_FOLDER_ID = -7551412040907629979L;

	public static final int MEETING_REQ_OPTION_SEND_UPDATES = 1;

	// Datatypes
	public static final int FLDTYPE_MASK              = 0xF0000000;
	/**
	 * Type codes are whole four-bit values, not flags. BOOLEAN 0x3 has the bits of INTEGER 0x1 and
	 * DOUBLE 0x2, and BINARY 0x7 also covers STRING 0x4, so test with (id & FLDTYPE_MASK) ==
	 * FLDTYPE_X. Every type code is below 0x8, so no id sets the sign bit. FLDTYPE_MASK itself is
	 * a negative int, which does not affect the AND.
	 */
	public static final int FLDTYPE_STRING            = 0x40000000;
	public static final int FLDTYPE_INTEGER           = 0x10000000;
	public static final int FLDTYPE_BINARY            = 0x70000000;
	public static final int FLDTYPE_BOOLEAN           = 0x30000000;
	public static final int FLDTYPE_TIME              = 0x50000000;
	public static final int FLDTYPE_TIMESPAN          = 0x60000000;
	public static final int FLDTYPE_DOUBLE            = 0x20000000;

	// Masks (attributes) that can OR'ed onto the above data types
	public static final int FLDDIRTYBIT_MASK          = 0x00008000;
	// Groups
	public static final int FLDGRP_MASK               = 0x0FFF0000;
	/**
	 * Group codes are also whole values compared after masking. FLDGRP_EMAIL 0x03000000 has the
	 * bits of CALENDAR 0x01000000 and TASK 0x02000000, so (id & FLDGRP_EMAIL) != 0 would also
	 * match calendar and task ids. Use (id & FLDGRP_MASK) == FLDGRP_EMAIL instead.
	 */
	public static final int FLDGRP_COMMON             = 0x00010000;
	public static final int FLDGRP_CUSTOM             = 0x00030000;
	public static final int FLDGRP_OTHER              = 0x00040000;
	public static final int FLDGRP_CALENDAR           = 0x01000000;
	public static final int FLDGRP_TASK               = 0x02000000;
	public static final int FLDGRP_EMAIL              = 0x03000000;
	/**
	 * The contact groups sit in bits 20 to 23, while COMMON, CUSTOM and OTHER use bits 16 to 19
	 * and the module groups use bits 24 to 27. Each id adds exactly one group constant, so its
	 * masked group equals exactly one of these values. The order in source, such as URL 0x009
	 * before COMPANY 0x00A, has no effect.
	 */
	public static final int FLDGRP_CONTACT            = 0x00100000;
	public static final int FLDGRP_CONTACT_NAME       = 0x00200000;
	public static final int FLDGRP_CONTACT_WORK_ADR   = 0x00300000;
	public static final int FLDGRP_CONTACT_HOME_ADR   = 0x00400000;
	public static final int FLDGRP_CONTACT_OTHER_ADR  = 0x00500000;
	public static final int FLDGRP_CONTACT_PHONE      = 0x00600000;
	public static final int FLDGRP_CONTACT_EMAIL      = 0x00700000;
	public static final int FLDGRP_CONTACT_FAX        = 0x00800000;
	public static final int FLDGRP_CONTACT_COMPANY    = 0x00A00000;
	public static final int FLDGRP_CONTACT_URL        = 0x00900000;
	public static final int FLDGRP_CONTACT_PERSONAL   = 0x00B00000;
	public static final int FLDGRP_NOTEPAD            = 0x05000000;
	public static final int FLDGRP_RECUR              = 0x07000000;
	public static final int FLDGRP_EXPENSE            = 0x06000000;
	public static final int FLDGRP_CALL               = 0x04000000;
	public static final int FLDGRP_DATABASE           = 0x08000000;
	public static final int FLDGRP_AMP                = 0x09000000;

	// Field numbers
	public static final int FLDNUMBER_MASK            = 0x00000FFF;
	//////////////////////////
	//////////////////////////
	// Field groups and ids //
	//////////////////////////
	//////////////////////////

	// Common
	public static final int FLDID_CUSTOM1               = ( FLDGRP_CUSTOM + FLDTYPE_STRING +1 );
	/**
	 * CUSTOM1 to CUSTOM10 are string ids numbered 1 to 10 in the custom group. For example,
	 * FLDID_CUSTOM2 = 0x00030000 + 0x40000000 + 2 = 0x40030002, and masking gives type 0x40000000,
	 * group 0x00030000 and number 2.
	 */
	public static final int FLDID_CUSTOM2               = ( FLDGRP_CUSTOM + FLDTYPE_STRING +2 );
	public static final int FLDID_CUSTOM3               = ( FLDGRP_CUSTOM + FLDTYPE_STRING +3 );
	public static final int FLDID_CUSTOM4               = ( FLDGRP_CUSTOM + FLDTYPE_STRING +4 );
	public static final int FLDID_CUSTOM5               = ( FLDGRP_CUSTOM + FLDTYPE_STRING +5 );
	public static final int FLDID_CUSTOM6               = ( FLDGRP_CUSTOM + FLDTYPE_STRING +6 );
	public static final int FLDID_CUSTOM7               = ( FLDGRP_CUSTOM + FLDTYPE_STRING +7 );
	public static final int FLDID_CUSTOM8               = ( FLDGRP_CUSTOM + FLDTYPE_STRING +8 );
	public static final int FLDID_CUSTOM9               = ( FLDGRP_CUSTOM + FLDTYPE_STRING +9 );
	public static final int FLDID_CUSTOM10              = ( FLDGRP_CUSTOM + FLDTYPE_STRING +10 );
	/**
	 * Numbers 2 to 6 in the common string space: attachment is 4 and record id is 5, even though
	 * they are listed the other way round. Only the value identifies a field, not its position in
	 * the file.
	 */
	public static final int FLDID_CATEGORIES            = ( FLDGRP_COMMON + FLDTYPE_STRING +2 );
	public static final int FLDID_NOTES                 = ( FLDGRP_COMMON + FLDTYPE_STRING +3 );
	public static final int FLDID_RECORD_ID             = ( FLDGRP_COMMON + FLDTYPE_STRING +5 );
	public static final int FLDID_ATTACHMENT            = ( FLDGRP_COMMON + FLDTYPE_STRING +4 );
	public static final int FLDID_DB_FILE_NAME          = ( FLDGRP_COMMON + FLDTYPE_STRING +6 );

	// Module info fields
	public static final int FLDID_MODINFO_S             = ( FLDGRP_COMMON + FLDTYPE_STRING +20 );
	public static final int FLDID_MODINFO_I             = ( FLDGRP_COMMON + FLDTYPE_INTEGER + 21 );
	/**
	 * An integer-typed id in the common group, 0x00010000 + 0x10000000 + 50 = 0x10010032, so (id &
	 * FLDTYPE_MASK) yields FLDTYPE_INTEGER.
	 */
	public static final int FLDID_MAPI_MESSAGE_CLASS    = ( FLDGRP_COMMON + FLDTYPE_INTEGER + 50 );
	public static final int FLDID_TIME_ZONE_ID          = ( FLDGRP_COMMON + FLDTYPE_INTEGER + 51 );

	// Mail fields
	public static final int FLDID_MAIL_ID               = ( FLDGRP_EMAIL + FLDTYPE_STRING +9 );
	/**
	 * Worked example: FLDID_MAIL_SUBJECT = 0x03000000 + 0x40000000 + 10 = 0x4300000A. Across every
	 * email-group id in this class, strings, integers and times together, each field number is
	 * used only once. So within the email group the number alone names the field.
	 */
	public static final int FLDID_MAIL_SUBJECT          = ( FLDGRP_EMAIL + FLDTYPE_STRING +10 );
	public static final int FLDID_MAIL_SENTTO           = ( FLDGRP_EMAIL + FLDTYPE_STRING +11 );
	public static final int FLDID_MAIL_REPLYTO          = ( FLDGRP_EMAIL + FLDTYPE_STRING +12 );
	/**
	 * Integer-typed, 0x1300000 + 8 = 0x13000008. A reader that dispatches on (id & FLDTYPE_MASK)
	 * treats this value as an int, not text.
	 */
	public static final int FLDID_MAIL_INFO             = ( FLDGRP_EMAIL + FLDTYPE_INTEGER + 8 );
	public static final int FLDID_SIZE                  = ( FLDGRP_EMAIL + FLDTYPE_INTEGER + 7 );
	public static final int FLDID_MAIL_TYPE             = ( FLDGRP_EMAIL + FLDTYPE_INTEGER + 25 );
	public static final int FLDID_MAILGET               = ( FLDGRP_EMAIL + FLDTYPE_STRING + 22 );
	public static final int FLDID_MAIL_FOLDER           = ( FLDGRP_EMAIL + FLDTYPE_STRING + 23 );
	public static final int FLDID_MAIL_FILTERATTACHNAMES = ( FLDGRP_EMAIL + FLDTYPE_STRING + 26 );
	public static final int FLDID_MAIL_FILTERATTACHSIZES = ( FLDGRP_EMAIL + FLDTYPE_STRING + 27 );
	public static final int FLDID_MAIL_DELIM_FOLDER     = ( FLDGRP_EMAIL + FLDTYPE_STRING + 28 );

	//Asynch email fields
	public static final int FLDID_MEETING_UID           = ( FLDGRP_EMAIL + FLDTYPE_STRING + 21);
	public static final int FLDID_ORIG_MAIL_GUID        = ( FLDGRP_EMAIL + FLDTYPE_STRING + 24);
	/**
	 * FROM, TO, CC and BCC take email string numbers 1 to 4. For example, FLDID_CC = 0x43000003.
	 */
	public static final int FLDID_FROM                  = ( FLDGRP_EMAIL + FLDTYPE_STRING + 1);
	public static final int FLDID_TO                    = ( FLDGRP_EMAIL + FLDTYPE_STRING + 2);
	public static final int FLDID_CC                    = ( FLDGRP_EMAIL + FLDTYPE_STRING + 3);
	public static final int FLDID_BCC                   = ( FLDGRP_EMAIL + FLDTYPE_STRING + 4);
	public static final int FLDID_BODY                  = ( FLDGRP_EMAIL + FLDTYPE_STRING + 13);

	// AMP Group fields
	public static final int FLDID_AMP_MODULE_ID         = ( FLDGRP_AMP + FLDTYPE_INTEGER + 1);
	/**
	 * The AMP group uses numbers 1 to 6 once each, spread over integer, string and boolean types.
	 * For example, FLDID_AMP_IS_INJECTED = 0x09000000 + 0x30000000 + 6 = 0x39000006.
	 */
	public static final int FLDID_AMP_MODULE_NAME       = ( FLDGRP_AMP + FLDTYPE_STRING + 2);
	public static final int FLDID_AMP_VERSION           = ( FLDGRP_AMP + FLDTYPE_INTEGER + 3);
	public static final int FLDID_AMP_ICON_IDX          = ( FLDGRP_AMP + FLDTYPE_INTEGER + 5);
	public static final int FLDID_AMP_TRANSFORM_DATA    = ( FLDGRP_AMP + FLDTYPE_STRING + 4);
	public static final int FLDID_AMP_IS_INJECTED       = ( FLDGRP_AMP + FLDTYPE_BOOLEAN + 6);

	//Asyn Meeting request field
	public static final int FLDID_MR_INBOXLUID          = ( FLDGRP_EMAIL + FLDTYPE_STRING + 15);
	/**
	 * These meeting-request ids carry the email group, not the calendar group. For example,
	 * FLDID_MR_STATUS = 0x03000000 + 0x10000000 + 19 = 0x13000013, and masking returns
	 * FLDGRP_EMAIL.
	 */
	public static final int FLDID_MR_SUBJECT            = ( FLDGRP_EMAIL + FLDTYPE_STRING + 16);
	public static final int FLDID_MR_LOCATION           = ( FLDGRP_EMAIL + FLDTYPE_STRING + 17);
	public static final int FLDID_MR_WHEN               = ( FLDGRP_EMAIL + FLDTYPE_STRING + 18);
	public static final int FLDID_MR_STATUS             = ( FLDGRP_EMAIL + FLDTYPE_INTEGER + 19);
	public static final int FLDID_XCS_MEETING_GUID      = ( FLDGRP_EMAIL + FLDTYPE_STRING + 20);


	// Calendar fields
	public static final int FLDID_BIRTHDAY              = ( FLDGRP_CONTACT_PERSONAL + FLDTYPE_TIME + 3 );
	/**
	 * By its bits this id is in the contact-personal group, not calendar: 0x00B00000 + 0x50000000
	 * + 3 = 0x50B00003, so masking yields FLDGRP_CONTACT_PERSONAL with type FLDTYPE_TIME.
	 */
	public static final int FLDID_ANNIVERSARY           = ( FLDGRP_CONTACT_PERSONAL + FLDTYPE_TIME + 4 );
	public static final int FLDID_START_DATETIME        = ( FLDGRP_CALENDAR + FLDTYPE_TIME + 7 );
	/**
	 * Carries the plain contact group, 0x00100000 + 0x40000000 + 3 = 0x40100003, even though it
	 * sits under the calendar heading.
	 */
	public static final int FLDID_URL_FREETIME          = ( FLDGRP_CONTACT + FLDTYPE_STRING + 3 );

	// Task fields
	public static final int FLDID_TASK_SUBJECT          = ( FLDGRP_TASK + FLDTYPE_STRING +1 );
	public static final int FLDID_BILLING_INFORMATION   = ( FLDGRP_TASK + FLDTYPE_STRING +9 );
	public static final int FLDID_MILEAGE               = ( FLDGRP_TASK + FLDTYPE_STRING + 8 );

	// Notepad fields
	public static final int FLDID_PAGE_NOTE             = ( FLDGRP_NOTEPAD + FLDTYPE_STRING + 3 );
	public static final int FLDID_PAGE_TITLE            = ( FLDGRP_NOTEPAD + FLDTYPE_STRING + 2 );
	public static final int FLDID_CREATION_DATETIME     = ( FLDGRP_NOTEPAD + FLDTYPE_TIME + 1 );
	// Rich Ink fields
	public static final int FLDID_PAGE_NUM              = ( FLDGRP_NOTEPAD + FLDTYPE_INTEGER + 4 );
	public static final int FLDID_PAGE_COLOR            = ( FLDGRP_NOTEPAD + FLDTYPE_INTEGER + 5 );
	public static final int FLDID_PAGE_FILENAME         = ( FLDGRP_NOTEPAD + FLDTYPE_STRING + 6 );
	public static final int FLDID_PAGE_RICHINK          = ( FLDGRP_NOTEPAD + FLDTYPE_STRING + 7 );

	// Contact fields
	public static final int FLDID_LABEL                  = ( FLDGRP_CONTACT + FLDTYPE_STRING + 10 );
	public static final int FLDID_CONTACT_FLAGS          = ( FLDGRP_CONTACT + FLDTYPE_STRING + 11 );

	// Name
	public static final int FLDID_NAME_TITLE             = ( FLDGRP_CONTACT_NAME + FLDTYPE_STRING + 1 );
	/**
	 * Name fields are strings in the contact-name group. For example, FLDID_NAME_FIRST =
	 * 0x00200000 + 0x40000000 + 2 = 0x40200002.
	 */
	public static final int FLDID_NAME_FIRST             = ( FLDGRP_CONTACT_NAME + FLDTYPE_STRING + 2 );
	public static final int FLDID_NAME_LAST              = ( FLDGRP_CONTACT_NAME + FLDTYPE_STRING + 3 );
	public static final int FLDID_NAME_SUFFIX            = ( FLDGRP_CONTACT_NAME + FLDTYPE_STRING + 5 );
	public static final int FLDID_NAME_MIDDLE            = ( FLDGRP_CONTACT_NAME + FLDTYPE_STRING + 4 );
	public static final int FLDID_NAME_NICK              = ( FLDGRP_CONTACT_NAME + FLDTYPE_STRING + 6 );
	public static final int FLDID_NAME_YOMI_FIRST        = ( FLDGRP_CONTACT_NAME + FLDTYPE_STRING + 7 );
	public static final int FLDID_NAME_YOMI_LAST         = ( FLDGRP_CONTACT_NAME + FLDTYPE_STRING + 8 );

	// Home Address
	public static final int FLDID_HOMEADR_ADR            = ( FLDGRP_CONTACT_HOME_ADR + FLDTYPE_STRING + 1 );
	public static final int FLDID_HOMEADR_POBOX          = ( FLDGRP_CONTACT_HOME_ADR + FLDTYPE_STRING + 2 );
	public static final int FLDID_HOMEADR_CITY           = ( FLDGRP_CONTACT_HOME_ADR + FLDTYPE_STRING + 3 );
	public static final int FLDID_HOMEADR_STATE          = ( FLDGRP_CONTACT_HOME_ADR + FLDTYPE_STRING + 4 );
	public static final int FLDID_HOMEADR_ZIP            = ( FLDGRP_CONTACT_HOME_ADR + FLDTYPE_STRING + 5 );
	public static final int FLDID_HOMEADR_COUNTRY        = ( FLDGRP_CONTACT_HOME_ADR + FLDTYPE_STRING + 6 );
	/**
	 * Carries the plain contact group 0x00100000, not FLDGRP_CONTACT_HOME_ADR, so a group test for
	 * home address excludes it.
	 */
	public static final int FLDID_ADDR_LOCATION          = ( FLDGRP_CONTACT + FLDTYPE_STRING + 5 );

	// Work Address
	public static final int FLDID_WORKADR_ADR            = ( FLDGRP_CONTACT_WORK_ADR + FLDTYPE_STRING + 1 );
	/**
	 * Work, home and other addresses reuse numbers 1 to 6 and differ only in group bits. For
	 * example, FLDID_WORKADR_CITY = 0x40300003 and FLDID_HOMEADR_CITY = 0x40400003, so comparing
	 * only id & FLDNUMBER_MASK cannot tell them apart.
	 */
	public static final int FLDID_WORKADR_POBOX          = ( FLDGRP_CONTACT_WORK_ADR + FLDTYPE_STRING + 2 );
	public static final int FLDID_WORKADR_CITY           = ( FLDGRP_CONTACT_WORK_ADR + FLDTYPE_STRING + 3 );
	public static final int FLDID_WORKADR_STATE          = ( FLDGRP_CONTACT_WORK_ADR + FLDTYPE_STRING + 4 );
	public static final int FLDID_WORKADR_ZIP            = ( FLDGRP_CONTACT_WORK_ADR + FLDTYPE_STRING + 5 );
	public static final int FLDID_WORKADR_COUNTRY        = ( FLDGRP_CONTACT_WORK_ADR + FLDTYPE_STRING + 6 );

	// Other Address
	public static final int FLDID_OTHERADR_ADR           = ( FLDGRP_CONTACT_OTHER_ADR + FLDTYPE_STRING + 1 );
	public static final int FLDID_OTHERADR_POBOX         = ( FLDGRP_CONTACT_OTHER_ADR + FLDTYPE_STRING + 2 );
	public static final int FLDID_OTHERADR_CITY          = ( FLDGRP_CONTACT_OTHER_ADR + FLDTYPE_STRING + 3 );
	public static final int FLDID_OTHERADR_STATE         = ( FLDGRP_CONTACT_OTHER_ADR + FLDTYPE_STRING + 4 );
	public static final int FLDID_OTHERADR_ZIP           = ( FLDGRP_CONTACT_OTHER_ADR + FLDTYPE_STRING + 5 );
	public static final int FLDID_OTHERADR_COUNTRY       = ( FLDGRP_CONTACT_OTHER_ADR + FLDTYPE_STRING + 6 );

	// Phone
	public static final int FLDID_PHONE_WORK1            = ( FLDGRP_CONTACT_PHONE + FLDTYPE_STRING + 1 );
	/**
	 * Phone ids use numbers 1 to 16 once each, all strings in the contact-phone group.
	 */
	public static final int FLDID_PHONE_WORK2            = ( FLDGRP_CONTACT_PHONE + FLDTYPE_STRING + 2 );
	public static final int FLDID_PHONE_HOME1            = ( FLDGRP_CONTACT_PHONE + FLDTYPE_STRING + 3 );
	public static final int FLDID_PHONE_HOME2            = ( FLDGRP_CONTACT_PHONE + FLDTYPE_STRING + 4 );
	public static final int FLDID_PHONE_OTHER1           = ( FLDGRP_CONTACT_PHONE + FLDTYPE_STRING + 5 );
	public static final int FLDID_PHONE_OTHER2           = ( FLDGRP_CONTACT_PHONE + FLDTYPE_STRING + 6 );
	public static final int FLDID_PHONE_PAGER            = ( FLDGRP_CONTACT_PHONE + FLDTYPE_STRING + 7 );
	/**
	 * Worked example: 0x00600000 + 0x40000000 + 8 = 0x40600008.
	 */
	public static final int FLDID_PHONE_MOBILE           = ( FLDGRP_CONTACT_PHONE + FLDTYPE_STRING + 8 );
	public static final int FLDID_PHONE_CAR              = ( FLDGRP_CONTACT_PHONE + FLDTYPE_STRING + 9 );
	public static final int FLDID_PHONE_RADIO            = ( FLDGRP_CONTACT_PHONE + FLDTYPE_STRING + 10);
	public static final int FLDID_PHONE_TELEX            = ( FLDGRP_CONTACT_PHONE + FLDTYPE_STRING + 11);
	public static final int FLDID_PHONE_ISDN             = ( FLDGRP_CONTACT_PHONE + FLDTYPE_STRING + 12);
	public static final int FLDID_PHONE_TTY_TDD          = ( FLDGRP_CONTACT_PHONE + FLDTYPE_STRING + 13);
	public static final int FLDID_PHONE_CALLBACK         = ( FLDGRP_CONTACT_PHONE + FLDTYPE_STRING + 14);
	public static final int FLDID_PHONE_PRIMARY          = ( FLDGRP_CONTACT_PHONE + FLDTYPE_STRING + 15);
	public static final int FLDID_PHONE_ASSISTANT        = ( FLDGRP_CONTACT_PHONE + FLDTYPE_STRING + 16);


	// Email
	public static final int FLDID_EMAIL_WORK1            = ( FLDGRP_CONTACT_EMAIL + FLDTYPE_STRING + 1 );
	public static final int FLDID_EMAIL_WORK2            = ( FLDGRP_CONTACT_EMAIL + FLDTYPE_STRING + 2 );
	public static final int FLDID_EMAIL_HOME1            = ( FLDGRP_CONTACT_EMAIL + FLDTYPE_STRING + 3 );
	public static final int FLDID_EMAIL_HOME2            = ( FLDGRP_CONTACT_EMAIL + FLDTYPE_STRING + 4 );
	public static final int FLDID_EMAIL_OTHER            = ( FLDGRP_CONTACT_EMAIL + FLDTYPE_STRING + 5 );
	/**
	 * EMAIL1, EMAIL2 and EMAIL3 evaluate to the same ints as EMAIL_WORK1, EMAIL_HOME1 and
	 * EMAIL_OTHER. A switch that lists both names of a pair as case labels does not compile, and a
	 * value lookup cannot report which name was meant.
	 */
	public static final int FLDID_EMAIL1                 = ( FLDGRP_CONTACT_EMAIL + FLDTYPE_STRING + 1 );
	public static final int FLDID_EMAIL2                 = ( FLDGRP_CONTACT_EMAIL + FLDTYPE_STRING + 3 );
	public static final int FLDID_EMAIL3                 = ( FLDGRP_CONTACT_EMAIL + FLDTYPE_STRING + 5 );

	// Fax
	public static final int FLDID_FAX_WORK               = ( FLDGRP_CONTACT_FAX + FLDTYPE_STRING + 1 );
	public static final int FLDID_FAX_HOME               = ( FLDGRP_CONTACT_FAX + FLDTYPE_STRING + 2 );
	public static final int FLDID_FAX_OTHER              = ( FLDGRP_CONTACT_FAX + FLDTYPE_STRING + 3 );

	/**
	 * A calendar integer id, 0x01000000 + 0x10000000 + 4 = 0x11000004.
	 */
	public static final int FLDID_BUSY_STATUS            = FLDGRP_CALENDAR + FLDTYPE_INTEGER + 4;

	/**
	 * Company ids use string numbers 1 to 12 once each, listed out of numeric order.
	 */
	public static final int FLDID_COMPANY                 = FLDGRP_CONTACT_COMPANY + FLDTYPE_STRING + 1 ;
	public static final int FLDID_JOB_TITLE               = FLDGRP_CONTACT_COMPANY + FLDTYPE_STRING + 4 ;
	public static final int FLDID_DEPARTMENT              = FLDGRP_CONTACT_COMPANY + FLDTYPE_STRING + 3 ;
	public static final int FLDID_COMPUTER_NETWORK_NAME   = FLDGRP_CONTACT_COMPANY + FLDTYPE_STRING + 12 ;
	public static final int FLDID_ORGANIZATION_ID         = FLDGRP_CONTACT_COMPANY + FLDTYPE_STRING + 10 ;
	public static final int FLDID_CUSTOMER_ID             = FLDGRP_CONTACT_COMPANY + FLDTYPE_STRING + 9 ;
	public static final int FLDID_MANAGER                 = FLDGRP_CONTACT_COMPANY + FLDTYPE_STRING + 6 ;
	public static final int FLDID_PROFESSION              = FLDGRP_CONTACT_COMPANY + FLDTYPE_STRING + 7 ;
	public static final int FLDID_ASSISTANT               = FLDGRP_CONTACT_COMPANY + FLDTYPE_STRING + 5 ;
	public static final int FLDID_YOMI_COMPANY            = FLDGRP_CONTACT_COMPANY + FLDTYPE_STRING + 2 ;
	public static final int FLDID_GOVERNMENT_ID           = FLDGRP_CONTACT_COMPANY + FLDTYPE_STRING + 11 ;
	public static final int FLDID_FTP_SITE                = FLDGRP_CONTACT_COMPANY + FLDTYPE_STRING + 8 ;



	public static final int FLDID_FILEAS                  = FLDGRP_CONTACT + FLDTYPE_STRING + 4 ;
	public static final int FLDID_URL_WORK                = FLDGRP_CONTACT_URL + FLDTYPE_STRING + 1 ;
	public static final int FLDID_URL_HOME                = FLDGRP_CONTACT_URL + FLDTYPE_STRING + 2 ;
	public static final int FLDID_URL_OTHER               = FLDGRP_CONTACT_URL + FLDTYPE_STRING + 3 ;

	public static final int FLDID_LANGUAGE                = FLDGRP_CONTACT_PERSONAL + FLDTYPE_STRING + 7 ;
	/**
	 * Continues the contact-name numbering after YOMI_LAST at 8, giving 0x40200009.
	 */
	public static final int FLDID_LIST_NAME               = FLDGRP_CONTACT_NAME + FLDTYPE_STRING + 9 ;
	public static final int FLDID_MEMBEROFGROUPS          = FLDGRP_CONTACT + FLDTYPE_STRING + 6 ;
	public static final int FLDID_IM_ADDRESS              = FLDGRP_CONTACT + FLDTYPE_STRING + 7 ;

	public static final int FLDID_RING_TONE               = FLDGRP_CONTACT + FLDTYPE_STRING + 9 ;
	public static final int FLDID_TYPE                    = FLDGRP_CONTACT + FLDTYPE_STRING + 8 ;
	public static final int FLDID_ACCOUNT                 = FLDGRP_CONTACT + FLDTYPE_STRING + 1 ;
	public static final int FLDID_PRIORITY                = FLDGRP_TASK + FLDTYPE_INTEGER + 10 ;

	/**
	 * Task ids use numbers 1 to 13 once each across string, boolean, integer, time and timespan
	 * types, so within the task group the number alone identifies the field.
	 */
	public static final int FLDID_COMPLETED               = FLDGRP_TASK + FLDTYPE_BOOLEAN + 4 ;
	public static final int FLDID_PERCENT_COMPLETE        = FLDGRP_TASK + FLDTYPE_INTEGER + 6 ;
	public static final int FLDID_SPOUSE                  = FLDGRP_CONTACT_PERSONAL + FLDTYPE_STRING + 1 ;
	public static final int FLDID_CHILDREN                = FLDGRP_CONTACT_PERSONAL + FLDTYPE_STRING + 2 ;
	public static final int FLDID_HOBBY                   = FLDGRP_CONTACT_PERSONAL + FLDTYPE_STRING + 5 ;

	public static final int FLDID_TASK_START_DATE         = FLDGRP_TASK + FLDTYPE_TIME + 3 ;
	public static final int FLDID_DUE_DATE                = FLDGRP_TASK + FLDTYPE_TIME + 2 ;
	public static final int FLDID_COMPLETION_DATE         = FLDGRP_TASK + FLDTYPE_TIME + 5 ;
	public static final int FLDID_TASK_REMIND_DATETIME    = FLDGRP_TASK + FLDTYPE_TIME + 12 ;
	/**
	 * Timespan type, 0x02000000 + 0x60000000 + 7 = 0x62000007.
	 */
	public static final int FLDID_ELAPSED_TIME            = FLDGRP_TASK + FLDTYPE_TIMESPAN + 7 ;

	public static final int FLDID_TASK_REMIND_ON          = FLDGRP_TASK + FLDTYPE_BOOLEAN + 11 ;
	public static final int FLDID_TASK_REMIND_DESCRIPTION = FLDGRP_TASK + FLDTYPE_STRING + 13 ;
	public static final int FLDID_GENDER                  = FLDGRP_CONTACT_PERSONAL + FLDTYPE_INTEGER + 6 ;

	/**
	 * Expense ids use numbers 1 to 5 once each across string, double, time and boolean types. For
	 * example, FLDID_EXPENSE_AMOUNT = 0x06000000 + 0x20000000 + 3 = 0x26000003.
	 */
	public static final int FLDID_EXPENSE_TYPE            = FLDGRP_EXPENSE + FLDTYPE_STRING + 2 ;
	public static final int FLDID_EXPENSE_WITH            = FLDGRP_EXPENSE + FLDTYPE_STRING + 5 ;
	public static final int FLDID_EXPENSE_AMOUNT          = FLDGRP_EXPENSE + FLDTYPE_DOUBLE + 3 ;
	public static final int FLDID_EXPENSE_DATE            = FLDGRP_EXPENSE + FLDTYPE_TIME + 1 ;
	public static final int FLDID_EXPENSE_SUBMITTED       = FLDGRP_EXPENSE + FLDTYPE_BOOLEAN + 4 ;

	/**
	 * The integer and boolean forms share group and number 1 and differ only in the type nibble:
	 * 0x10010001 and 0x30010001. Decoding only the group and number maps both to the same pair.
	 */
	public static final int FLDID_CONFIDENTIAL_INTEGER    = FLDGRP_COMMON + FLDTYPE_INTEGER + 1 ;
	public static final int FLDID_CONFIDENTIAL_BOOLEAN    = FLDGRP_COMMON + FLDTYPE_BOOLEAN + 1 ;

	// Email
	public static final int FLDID_SENT_DATE              = FLDGRP_EMAIL + FLDTYPE_TIME +  5 ;
	/**
	 * Email time ids 5 and 6 fill the numbers left between the email strings and integers, for
	 * example 0x53000006.
	 */
	public static final int FLDID_RECEIVED_DATE          = FLDGRP_EMAIL + FLDTYPE_TIME +  6 ;
	/**
	 * Carries the contact group, 0x40100002, even though it is listed under the email heading.
	 */
	public static final int FLDID_REFERRED_BY            = FLDGRP_CONTACT + FLDTYPE_STRING + 2 ;

	// Calendar
	public static final int FLDID_CAL_SUBJECT             = FLDGRP_CALENDAR + FLDTYPE_STRING + 1 ;
	/**
	 * Calendar ids use each number at most once across all their types. This one is a timespan,
	 * 0x01000000 + 0x60000000 + 9 = 0x61000009.
	 */
	public static final int FLDID_DURATION                = FLDGRP_CALENDAR + FLDTYPE_TIMESPAN + 9 ;
	public static final int FLDID_CAL_APPT_TZINFO         = FLDGRP_CALENDAR + FLDTYPE_STRING + 14 ;

	// Non-standard calendar fields
	public static final int FLDID_EVENT_TYPE              = FLDGRP_CALENDAR + FLDTYPE_INTEGER + 3 ;
	/**
	 * The optional and required attendee status ids are numbered 18 and 17 in the calendar string
	 * space.
	 */
	public static final int FLDID_OPT_ATTENDEE_STATUS     = FLDGRP_CALENDAR + FLDTYPE_STRING + 18 ;
	public static final int FLDID_REQ_ATTENDEE_STATUS     = FLDGRP_CALENDAR + FLDTYPE_STRING + 17 ;
	public static final int FLDID_CURRENT_USER_MEETING_STATUS = FLDGRP_CALENDAR + FLDTYPE_INTEGER + 19 ;
	public static final int FLDID_CAL_MEETING_REQ_ACTION  = FLDGRP_CALENDAR + FLDTYPE_INTEGER + 15 ;

	public static final int FLDID_MEETING_CHAIR           = FLDGRP_CALENDAR + FLDTYPE_STRING + 13 ;
	public static final int FLDID_CAL_LOCATION            = FLDGRP_CALENDAR + FLDTYPE_STRING + 2 ;
	public static final int FLDID_CAL_REMIND_DESCRIPTION  = FLDGRP_CALENDAR + FLDTYPE_STRING + 12 ;
	public static final int FLDID_REQUIRED_ATTENDEES      = FLDGRP_CALENDAR + FLDTYPE_STRING + 5 ;
	public static final int FLDID_OPTIONAL_ATTENDEES      = FLDGRP_CALENDAR + FLDTYPE_STRING + 6 ;
	public static final int FLDID_CAL_REMIND_ON           = FLDGRP_CALENDAR + FLDTYPE_BOOLEAN + 10 ;
	/**
	 * Timespan type, 0x6100000B, unlike the boolean FLDID_CAL_REMIND_ON at number 10.
	 */
	public static final int FLDID_CAL_REMIND_OFFSET       = FLDGRP_CALENDAR + FLDTYPE_TIMESPAN + 11 ;

	// Contact flag bits
	public static final int CONTACT_FLAG_GAL = 1;

	// Recurrence
	public static final int FLDID_REPEAT_MODEX_DATE      = FLDGRP_RECUR + FLDTYPE_TIME    + 2;
	public static final int FLDID_REPEAT_FIELD           = FLDGRP_RECUR + FLDTYPE_STRING  + 1;

	/**
	 * These String fields are not final, so they are not constant expressions. They cannot serve
	 * as case labels in a switch on a String, and every read sees the value last assigned by any
	 * code. Compare them with equals, not ==.
	 */
	public static String AMP_UNINIT_STATUS_VALUE = "Uninit";
	public static String AMP_QUEUED_STATUS_VALUE = "Queued";
	public static String AMP_INSTALLED_STATUS_VALUE = "Installed";
	public static String AMP_MARKED_FOR_DELETE_VALUE = "MarkedForDelete";

	/**
	 * Names of methods, objects and parameters that travel as strings. A sender and a receiver
	 * must use the same text exactly, including case, for a name to match.
	 */
	public static String AMP_AGENT_OBJECT_NAME = "AMPAgent";
	public static String AMP_GET_CLIENT_COMPONENTS_RESPONSE_OBJECT = "GetClientComponents5";
	public static String AMP_DELETE_COMPONENTS_METHOD = "AMPDeleteComponents";
	public static String AMP_PARAM_SOFT_DELETE = "bIsSoftDelete";
	public static String AMP_CLIENT_MODULES_ASSIGNED_METHOD = "AMPClientModuleAssigned";
	public static String AMP_CLIENT_ARG_ICON_IDX = "IconIdx";
	public static String AMP_CLIENT_ARG_MODULE_NAME = "ModuleName";

	public static String AMP_PARAM_MODULE_ID = "ModuleId";
	public static String AMP_PARAM_MODULE_VERSION = "ModuleVersion";
	public static String AMP_PARAM_APP_TYPE = "iApplicationType";
	public static String AMP_PARAM_ASSEMBLY_CLASS_NAME = "sAssemblyClassName";
	public static String AMP_PARAM_MODULE_DISPLAY_NAME = "sModuleDisplayName";
	public static String AMP_PARAM_BINARY_FILE = "abBinaryFile";
	public static String AMP_PARAM_MARK_MSG_AS_PROCESSED = "bMarkMessageAsProcessed";
	public static String AMP_PARAM_SAVE_RESPONSE_IN_SENT_ITEMS = "bSaveResponseInSentItems";
	public static String AMP_PARAM_ALREADY_PROCESSED_FORM = "sAlreadyProcessedForm";
	public static String AMP_PARAM_DEL_MSG_AFTER_PROCESSING = "bDeleteMessageAfterProcessing";
	public static String AMP_PARAM_SUPPORT_CREDENTIALS_CACHE = "bSupportCredentialsCache";
	public static String AMP_PARAM_SUPPORT_SHARED_STORAGE = "bSupportSharedStorage";
	public static String AMP_PARAM_CREDENTIALS_FORM = "sCredentialsForm";
	public static String AMP_PARAM_CREDENTIALS_KEY = "sCredentialsKey";
	public static String AMP_PARAM_SHARED_STORAGE_KEY = "sSharedStorageKey";
	public static String AMP_PARAM_REQUIRES_ACTIVATION = "bRequiresActivation";
	public static String AMP_PARAM_INVOKE_ON_CLIENT = "bInvokeOnClient";
	public static String AMP_PARAM_ACTIVATION_FORM = "sActivationForm";
	public static String AMP_PARAM_ACTIVATION_KEY = "sActivationKey";
	/**
	 * The file-transfer names come in pairs: AMP_GET_COMPONENT_FILES with its finished form, and
	 * the file name and file parameters with the boolean finished parameter.
	 */
	public static String AMP_GET_COMPONENT_FILES = "AMPGetFiles";
	public static String AMP_GET_COMPONENT_FILES_FINISHED = "AMPGetFilesFinished";

	public static String AMP_GET_MORE_FILES_RESPONSE_OBJECT = "GetMoreFiles";
	public static String AMP_PARAM_COMPONENT_FILE_NAME = "AMPGetFileName";
	public static String AMP_PARAM_COMPONENT_FILE = "AMPGetFile";
	public static String AMP_PARAM_GET_COMPONENTS_FILES_FINISHED = "bAMPGetFilesFinished";
	public static String AMP_ICON_INDEX_CHANGED_METHOD = "AMPIconIndexChanged";
	public static String AMP_DISPLAY_NAME_CHANGED_METHOD = "AMPDisplayNameChanged";
	public static String AMP_CREDENTIAL_REQUEST = "AMPCredentialRequest";
	public static String AMP_PARAM_REQUEST_SUBJECT = "RequestSubject";
	public static String AMP_PARAM_REQUEST_FROM = "RequestFrom";
	public static String AMP_PARAM_REQUEST_TRANSFORM_DATA = "RequestTransformData";
	public static String AMP_TOKEN_REQUEST = "AMPTokenRequest";
	public static String AMP_TOKEN_ERROR_CODE = "ErrorCode";
	public static String AMP_TOKEN_ERROR_MESSAGE = "ErrorMessage";

	/**
	 * The notification method name and the three argument names belong together, one each for
	 * subject, sender and data.
	 */
	public static String AMP_CLIENT_ASYNCREQUESTERROR_NOTIFICATION = "InsertAsyncRequestErrorNotification";
	public static String AMP_CLIENT_ARG_ASYNCREQUESTERRORNOTIFICATION_SUBJECT = "AsyncRequestErrorNotificationSubject";
	public static String AMP_CLIENT_ARG_ASYNCREQUESTERRORNOTIFICATION_FROM = "AsyncRequestErrorNotificationFrom";
	public static String AMP_CLIENT_ARG_ASYNCREQUESTERRORNOTIFICATION_DATA = "AsyncRequestErrorNotificationData";

	/**
	 * Plain upper-case strings, read from these fields rather than written inline, so a change
	 * here reaches every user that reads the field at run time.
	 */
	public static String COL_MODULE_ID = "MODULE_ID";
	public static String COL_VERSION = "VERSION";
}
