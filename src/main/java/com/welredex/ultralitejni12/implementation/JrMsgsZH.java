/*
 * Fills the JrMsgs message tables with one message text per SQL code, written as Java Unicode
 * escapes. The single static method allocates two parallel arrays of 190 slots and stores them in
 * JrMsgs._msgs and JrMsgs._codes. It then writes each code into codes[i] and its text into msgs[i]
 * at the same index i, so the pairing lives only in the shared index. The codes run in strictly
 * ascending order from -1625 up to 150 with no code repeated, and texts mark caller-supplied
 * arguments with numbered placeholders such as %1 and %2.
 */
package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.SQLCode;

/**
 * Holds no state of its own and only writes into JrMsgs' static fields. A repeated call to
 * loadErrMsgs replaces both tables with a fresh pair of arrays rather than adding to the old ones.
 */
public final class JrMsgsZH
    implements SQLCode
{
	static void loadErrMsgs() throws JniException
	{
		// Both locals start as null because the allocation sits inside a try block, and Java's
		// definite-assignment rule would otherwise reject the later uses on the path through the
		// catch clause.
		String[] msgs = null;
		int[] codes = null;
		try
		{
			// The length 190 must equal the number of entries written below, indices 0 to 189.
			// Adding an entry without raising both lengths throws ArrayIndexOutOfBoundsException
			// at the new index, and both arrays must keep the same length so every code keeps its
			// text.
			msgs = new String[190];
			codes = new int[190];
		}
		catch( OutOfMemoryError e )
		{
			// An allocation failure is passed to JniException.outOfMemory instead of escaping as
			// an Error; the method's throws clause declares JniException for that path.
			JniException.outOfMemory();
		}
		// JrMsgs keeps references to these same arrays, so every write below lands directly in its
		// tables and no copy back is needed at the end.
		JrMsgs._msgs = msgs;
		JrMsgs._codes = codes;
		// Index 0 holds the lowest code in the table, and each later index holds a strictly larger
		// one: index 1 holds -1506, which is above index 0's -1625.
		codes[0] = -1625;
		msgs[0] = "UltraLite \u6570\u636E\u5E93\u90E8\u7F72\u6587\u4EF6\u65E0\u6548\uFF08\u4EE3\u7801:%1\uFF0C\u6587\u4EF6: %2\uFF09";
		codes[1] = -1506;
		msgs[1] = "\u672A\u77E5\u5F52\u7C7B '%1'";
		codes[2] = -1498;
		msgs[2] = "'%1' \u662F\u672A\u77E5\u5C5E\u6027";
		codes[3] = -1497;
		msgs[3] = "\u540C\u6B65\u5931\u8D25\uFF0C\u56E0\u4E3A MobiLink \u8FD4\u56DE\u9A8C\u8BC1\u72B6\u6001 '%1' \u4E0E\u503C '%2'";
		codes[4] = -1496;
		msgs[4] = "LOAD TABLE \u9519\u8BEF:\u5728\u6570\u636E\u6587\u4EF6\u7684\u884C %1 \u4E0A\u9047\u5230\u65E0\u6548\u5185\u5BB9";
		codes[5] = -1453;
		msgs[5] = "\u7A7A\u95F4\u5217 '%1' \u4E0D\u80FD\u5305\u62EC\u5728\u4E3B\u952E\u6216\u552F\u4E00\u7D22\u5F15\u4E2D";
		codes[6] = -1444;
		msgs[6] = "\u4E0D\u652F\u6301\u4ECE SRID %1 \u8F6C\u6362\u5230 %2\u3002";
		codes[7] = -1409;
		msgs[7] = "\u672A\u77E5\u7A7A\u95F4\u53C2\u7167\u7CFB (%1)";
		codes[8] = -1382;
		msgs[8] = "\u7531\u4E8E\u884C\u503C\u65E0\u6548\u6216\u4E0D\u53D7\u652F\u6301\uFF0C\u4E0B\u8F7D\u5931\u8D25";
		codes[9] = -1328;
		msgs[9] = "\u8868 '%1' \u5FC5\u987B\u540C\u6B65\u540E\u624D\u80FD\u5728\u53D1\u5E03 '%2' \u4E2D";
		codes[10] = -1315;
		msgs[10] = "\u811A\u672C\u6587\u4EF6\u5728\u5355\u72EC\u884C\u4E2D\u7F3A\u5C11 \"go\" \u8BED\u53E5\u5206\u9694\u7B26";
		codes[11] = -1313;
		msgs[11] = "\u8D85\u51FA\u4E86\u6700\u5927\u5B57\u7B26\u4E32\u957F\u5EA6";
		codes[12] = -1305;
		// This text has three slots, %1, %2 and %3, so a caller formatting code -1305 needs three
		// arguments to fill every placeholder.
		msgs[12] = "MobiLink \u901A\u4FE1\u9519\u8BEF - \u4EE3\u7801:%1\u3001\u53C2\u6570:%2\u3001\u7CFB\u7EDF\u4EE3\u7801: %3";
		codes[13] = -1277;
		msgs[13] = "\u53C2\u6570 '%1' \u4E0D\u80FD\u4E3A\u7A7A";
		codes[14] = -1267;
		msgs[14] = "\u672A\u627E\u5230\u4E8B\u4EF6\u53C2\u6570 '%1'";
		codes[15] = -1266;
		msgs[15] = "\u961F\u5217 '%1' \u4E0A\u8D85\u65F6\u671F\u5185\u6CA1\u6709\u901A\u77E5";
		codes[16] = -1265;
		msgs[16] = "\u540D\u79F0\u4E3A '%1' \u7684\u4E8B\u4EF6\u5BF9\u8C61\u5DF2\u7ECF\u5B58\u5728";
		codes[17] = -1264;
		msgs[17] = "\u4E8B\u4EF6\u5BF9\u8C61\u540D\u79F0 '%1' \u65E0\u6548";
		codes[18] = -1263;
		msgs[18] = "\u672A\u627E\u5230\u4E8B\u4EF6\u901A\u77E5\u961F\u5217 '%1'";
		// The codes are not evenly spaced: -1263 at index 18 is followed by -1230 at index 19. A
		// code that does not appear anywhere in the codes array has no text in this table at all.
		codes[19] = -1230;
		msgs[19] = "\u6253\u5F00\u7684\u6E38\u6807\u8FC7\u591A";
		codes[20] = -1224;
		msgs[20] = "\u540C\u6B65\u914D\u7F6E\u6587\u4EF6 '%1' \u5177\u6709\u65E0\u6548\u7684\u53C2\u6570 '%2'";
		codes[21] = -1223;
		msgs[21] = "\u540C\u6B65\u914D\u7F6E\u6587\u4EF6 '%1' \u5DF2\u7ECF\u5B58\u5728";
		codes[22] = -1217;
		msgs[22] = "\u672A\u627E\u5230\u540C\u6B65\u914D\u7F6E\u6587\u4EF6 '%1'";
		codes[23] = -1198;
		msgs[23] = "\u7528\u6237 \"%1\" \u5DF2\u7ECF\u5B58\u5728";
		codes[24] = -1186;
		msgs[24] = "\u6570\u636E\u5E93\u9875\u6821\u9A8C\u5931\u8D25\uFF0C\u5E76\u751F\u6210\u4EE3\u7801: %1";
		codes[25] = -1185;
		// Another three-slot text, with %1, %2 and %3 appearing in numeric order.
		msgs[25] = "\u8868 %1 \u7684\u7D22\u5F15 %2 \u53D1\u751F\u7D22\u5F15\u6821\u9A8C\u5931\u8D25\uFF0C\u5E76\u751F\u6210\u4EE3\u7801: %3";
		codes[26] = -1143;
		// This exact string is repeated at index 182 for code 140, so a negative code and a
		// positive code share one text. Editing either literal leaves the other unchanged.
		msgs[26] = "\u5C1A\u672A\u542F\u7528\u52A0\u5BC6\u3002";
		codes[27] = -1138;
		msgs[27] = "\u955C\u50CF '%1' \u4E0E\u6570\u636E\u5E93 '%2' \u4E0D\u5339\u914D";
		codes[28] = -1132;
		msgs[28] = "\u5C06\u8D85\u51FA\u8868 '%1' \u7684\u6700\u5927\u884C\u5927\u5C0F";
		codes[29] = -1118;
		msgs[29] = "\u5982\u679C\u4E0A\u6B21\u4E0A\u8F7D\u72B6\u6001\u672A\u77E5\uFF0C\u5219\u65E0\u6CD5\u66F4\u6539 MobiLink \u8FDC\u7A0B ID";
		codes[30] = -1117;
		msgs[30] = "\u65E0\u6CD5\u5B58\u50A8\u884C\uFF0C\u56E0\u4E3A\u5B83\u8D85\u8FC7\u4E86\u6570\u636E\u5E93\u9875\u9762\u5927\u5C0F";
		codes[31] = -1112;
		msgs[31] = "\u627E\u4E0D\u5230\u4E3A\u6570\u636E\u5E93 '%1' \u6307\u5B9A\u7684\u6587\u4EF6\u7CFB\u7EDF\u5377";
		codes[32] = -1111;
		msgs[32] = "\u672A\u63D0\u4F9B\u540C\u6B65\u4FE1\u606F";
		codes[33] = -1110;
		msgs[33] = "UltraLite \u65E0\u6CD5\u540C\u6B65\uFF0C\u56E0\u4E3A\u540C\u6B65\u5DF2\u5728\u8FD0\u884C";
		codes[34] = -1109;
		msgs[34] = "\u65E0\u6CD5\u6267\u884C\u8BF7\u6C42\u7684\u64CD\u4F5C\uFF0C\u56E0\u4E3A\u6B64\u6570\u636E\u5E93\u4F7F\u7528\u65E0\u5BC6\u94A5\u52A0\u5BC6";
		codes[35] = -1108;
		msgs[35] = "\u65E0\u6CD5\u8BBF\u95EE\u8BBE\u5907\u4E0A\u7684\u6587\u4EF6\u7CFB\u7EDF";
		codes[36] = -1107;
		msgs[36] = "\u5BF9 BLOB \u7684\u5F15\u7528\u592A\u591A";
		codes[37] = -1106;
		msgs[37] = "\u4E3A\u64CD\u4F5C\u6307\u5B9A\u7684\u53D1\u5E03\u8FC7\u591A";
		codes[38] = -1104;
		msgs[38] = "\u6570\u636E\u5E93\u4E2D\u7684\u7528\u6237\u592A\u591A";
		codes[39] = -1103;
		msgs[39] = "\u672A\u627E\u5230\u90E8\u5206\u4E0B\u8F7D";
		codes[40] = -1102;
		msgs[40] = "\u65E0\u6CD5\u91CD\u8BD5\u4E0B\u8F7D\uFF0C\u56E0\u4E3A\u4E0A\u8F7D\u6CA1\u6709\u5B8C\u6210";
		codes[41] = -1101;
		msgs[41] = "\u5217 '%1' \u4E0D\u662F\u5176\u6240\u5728\u8868\u4E2D\u7684\u4EFB\u4F55\u7D22\u5F15\u7684\u4E00\u90E8\u5206";
		codes[42] = -1100;
		msgs[42] = "\u56E0\u4E3A\u5217 '%1' \u7684\u7C7B\u578B\u4E0D\u652F\u6301\u6D41\u64CD\u4F5C\uFF0C\u6240\u4EE5\u8BE5\u64CD\u4F5C\u5931\u8D25";
		codes[43] = -1092;
		msgs[43] = "\u672A\u5BF9\u60A8\u7684\u5E94\u7528\u7A0B\u5E8F\u542F\u7528\u60A8\u66FE\u5C1D\u8BD5\u8C03\u7528\u7684\u65B9\u6CD5";
		codes[44] = -1053;
		msgs[44] = "'%1' \u662F '%2' \u7684\u65E0\u6548\u503C";
		codes[45] = -1006;
		msgs[45] = "\u65E0\u6CD5\u542F\u52A8\u6307\u5B9A\u7684\u6570\u636E\u5E93: '%1' \u4E0D\u662F\u6709\u6548\u7684\u6570\u636E\u5E93\u6587\u4EF6";
		codes[46] = -1005;
		msgs[46] = "\u65E0\u6CD5\u542F\u52A8\u6307\u5B9A\u7684\u6570\u636E\u5E93: '%1' \u7531\u672C\u8F6F\u4EF6\u7684\u53E6\u4E00\u7248\u672C\u521B\u5EFA";
		codes[47] = -1004;
		msgs[47] = "\u65E0\u6CD5\u542F\u52A8\u6307\u5B9A\u7684\u6570\u636E\u5E93: '%1' \u4E0D\u662F\u6570\u636E\u5E93";
		codes[48] = -1002;
		msgs[48] = "\u65E0\u6CD5\u8BC6\u522B\u9009\u9879 '%1'";
		codes[49] = -984;
		msgs[49] = "\u65E0\u6CD5\u521D\u59CB\u5316\u52A0\u5BC6 DLL: '%1'";
		codes[50] = -975;
		msgs[50] = "'%1' \u7684\u5377 ID \u4E0D\u6B63\u786E";
		codes[51] = -974;
		msgs[51] = "'%1' \u7684\u6587\u4EF6 I/O \u5931\u8D25";
		codes[52] = -960;
		msgs[52] = "\u89E3\u538B\u7F29\u9519\u8BEF: %1";
		codes[53] = -959;
		msgs[53] = "\u538B\u7F29\u9519\u8BEF: %1";
		codes[54] = -956;
		msgs[54] = "\u540C\u6B65\u4FE1\u606F\u4E0D\u5B8C\u6574\u6216\u65E0\u6548\uFF0C\u8BF7\u68C0\u67E5 '%1'";
		codes[55] = -955;
		msgs[55] = "\u6B64\u8FDE\u63A5\u5DF2\u5B58\u5728";
		codes[56] = -954;
		msgs[56] = "\u672A\u627E\u5230\u6570\u636E\u5E93 '%1'";
		codes[57] = -953;
		msgs[57] = "\u5F53\u524D\u4E0D\u5141\u8BB8\u6A21\u5F0F\u5347\u7EA7";
		codes[58] = -952;
		msgs[58] = "\u4E0A\u6B21\u540C\u6B65\u4E0A\u8F7D\u7684\u72B6\u6001\u672A\u77E5";
		codes[59] = -937;
		msgs[59] = "\u5BF9\u7EA6\u675F '%1'\u7684\u5F15\u7528\u6216\u64CD\u4F5C\u65E0\u6548";
		codes[60] = -934;
		msgs[60] = "\u65E0\u6CD5\u542F\u52A8\u6307\u5B9A\u7684\u6570\u636E\u5E93: \u5FC5\u987B\u5347\u7EA7\u670D\u52A1\u5668\u624D\u80FD\u542F\u52A8\u6570\u636E\u5E93 %1";
		codes[61] = -929;
		msgs[61] = "\u672A\u627E\u5230\u7EA6\u675F '%1'";
		codes[62] = -908;
		msgs[62] = "\u5728\u5DF2\u5173\u95ED\u7684\u5BF9\u8C61\u4E0A\u7684\u64CD\u4F5C\u65E0\u6548";
		codes[63] = -876;
		msgs[63] = "\u5BA2\u6237\u7AEF\u5185\u5B58\u4E0D\u8DB3";
		codes[64] = -873;
		// Here %1 opens the text without quotes around it, whereas most slots in this table are
		// wrapped in single quotes inside the string itself.
		msgs[64] = "%1 \u8FD4\u56DE\u4E86\u591A\u4E2A\u7ED3\u679C\u96C6";
		codes[65] = -863;
		msgs[65] = "\u5206\u7EC4\u67E5\u8BE2\u5305\u542B\u591A\u4E2A\u4E0D\u540C\u7684\u96C6\u5408\u51FD\u6570";
		codes[66] = -861;
		msgs[66] = "\u96C6\u5408\u8868\u8FBE\u5F0F '%1' \u5305\u542B\u591A\u4E2A\u5217\uFF0C\u5176\u4E2D\u7684\u4E00\u4E2A\u6216\u591A\u4E2A\u5217\u662F\u5916\u90E8\u5F15\u7528";
		codes[67] = -857;
		msgs[67] = "\u7531\u4E8E\u670D\u52A1\u5668\u51FA\u9519\uFF0C\u540C\u6B65\u5931\u8D25: %1";
		codes[68] = -853;
		msgs[68] = "\u6E38\u6807\u672A\u5904\u4E8E\u6709\u6548\u72B6\u6001";
		codes[69] = -851;
		msgs[69] = "\u89E3\u5BC6\u9519\u8BEF: %1";
		codes[70] = -840;
		msgs[70] = "\u52A0\u5BC6\u5BC6\u94A5\u4E0D\u6B63\u786E\u6216\u9057\u5931";
		codes[71] = -839;
		msgs[71] = "\u7531\u4E8E\u4E0E\u73B0\u6709\u884C\u53D1\u751F\u51B2\u7A81\uFF0C\u4E0B\u8F7D\u5931\u8D25";
		codes[72] = -831;
		msgs[72] = "\u522B\u540D '%1' \u7684\u5B9A\u4E49\u5FC5\u987B\u663E\u793A\u5728\u5176\u7B2C\u4E00\u4E2A\u5F15\u7528\u4E4B\u524D";
		codes[73] = -830;
		msgs[73] = "\u522B\u540D '%1' \u4E0D\u552F\u4E00";
		codes[74] = -822;
		msgs[74] = "\u5DF2\u5305\u62EC\u8868 '%1'";
		codes[75] = -817;
		msgs[75] = "\u8FDE\u63A5\u4E2D\u4E34\u65F6\u8868\u592A\u591A";
		codes[76] = -816;
		msgs[76] = "\u6307\u5B9A\u7684\u6570\u636E\u5E93\u6587\u4EF6\u5DF2\u5728\u4F7F\u7528";
		codes[77] = -813;
		msgs[77] = "\u4E3A READ ONLY \u6E38\u6807\u6307\u5B9A\u4E86\u4E0D\u6B63\u786E\u7684 FOR UPDATE";
		codes[78] = -812;
		msgs[78] = "\u6D3E\u751F\u8868 '%1' \u7684 SELECT \u5217\u8868\u6CA1\u6709\u4E0E '%2' \u5339\u914D\u7684\u8868\u8FBE\u5F0F";
		codes[79] = -794;
		msgs[79] = "\u540C\u6B65\u670D\u52A1\u5668\u65E0\u6CD5\u63D0\u4EA4\u4E0A\u8F7D";
		codes[80] = -771;
		msgs[80] = "\u672A\u627E\u5230\u4E8B\u4EF6 '%1'";
		codes[81] = -760;
		msgs[81] = "\u65E0\u6548\u7684 SQL \u6807\u8BC6\u7B26";
		codes[82] = -749;
		msgs[82] = "\u5728 UltraLite \u4E2D\u529F\u80FD\u4E0D\u53EF\u7528";
		codes[83] = -735;
		msgs[83] = "\u65E0\u6548\u7684\u53C2\u6570";
		codes[84] = -689;
		msgs[84] = "\u8F93\u5165\u53C2\u6570\u7D22\u5F15\u8D85\u51FA\u8303\u56F4";
		codes[85] = -685;
		msgs[85] = "\u8D85\u51FA '%1' \u7684\u8D44\u6E90\u8C03\u63A7\u5668";
		codes[86] = -683;
		msgs[86] = "\u6E38\u6807\u540D '%1' \u5DF2\u7ECF\u5B58\u5728";
		codes[87] = -678;
		msgs[87] = "\u7D22\u5F15\u540D '%1' \u4E0D\u660E\u786E";
		codes[88] = -651;
		msgs[88] = "\u8BD5\u56FE\u5220\u9664\u6570\u636E\u5E93 '%1' \u5931\u8D25";
		codes[89] = -650;
		msgs[89] = "'%1' \u7684\u7D22\u5F15\u7C7B\u578B\u8BF4\u660E\u65E0\u6548";
		codes[90] = -645;
		msgs[90] = "\u6570\u636E\u5E93\u521B\u5EFA\u5931\u8D25: %1";
		codes[91] = -644;
		msgs[91] = "\u65E0\u6548\u7684\u6570\u636E\u5E93\u9875\u9762\u5927\u5C0F";
		codes[92] = -642;
		msgs[92] = "\u65E0\u6548\u7684 SQL \u63CF\u8FF0\u7B26\u540D";
		codes[93] = -641;
		msgs[93] = "\u8D4B\u503C\u51FA\u9519";
		codes[94] = -640;
		msgs[94] = "\u65E0\u6548\u7684\u63CF\u8FF0\u7B26\u7D22\u5F15";
		codes[95] = -638;
		msgs[95] = "\u5B57\u7B26\u4E32\u6570\u636E\u53F3\u622A\u65AD";
		codes[96] = -628;
		msgs[96] = "\u9664\u4EE5\u96F6";
		codes[97] = -624;
		msgs[97] = "\u8868\u8FBE\u5F0F\u6709\u4E0D\u53D7\u652F\u6301\u7684\u6570\u636E\u7C7B\u578B";
		codes[98] = -621;
		// In this text %2 appears before %1, so each placeholder is tied to an argument by its
		// number, not by its position in the string. Reordering the slots in the literal therefore
		// does not change which argument fills which slot.
		msgs[98] = "\u65E0\u6CD5\u5728\u52A8\u6001\u5E93 '%2' \u4E2D\u627E\u5230 '%1'";
		codes[99] = -620;
		msgs[99] = "\u65E0\u6CD5\u88C5\u8F7D\u52A8\u6001\u5E93 '%1'";
		codes[100] = -604;
		msgs[100] = "\u67D0\u4E00 dbspace \u5DF2\u8FBE\u5230\u5176\u6587\u4EF6\u5927\u5C0F\u7684\u6700\u5927\u503C";
		codes[101] = -602;
		msgs[101] = "\u65E0\u6CD5\u8BBF\u95EE\u6587\u4EF6 '%1' -- %2";
		// The step from -602 at index 101 to -309 here keeps the ascending order. A code that
		// falls between them would have to go at this point, with every later index shifted up by
		// one and both lengths raised, to keep the codes sorted.
		codes[102] = -309;
		msgs[102] = "\u5185\u5B58\u9519\u8BEF -- \u4E8B\u52A1\u5DF2\u56DE\u9000";
		codes[103] = -305;
		msgs[103] = "I/O \u9519\u8BEF %1 -- \u4E8B\u52A1\u5DF2\u56DE\u9000";
		codes[104] = -301;
		msgs[104] = "\u5185\u90E8\u6570\u636E\u5E93\u9519\u8BEF %1 -- \u4E8B\u52A1\u5DF2\u56DE\u9000";
		codes[105] = -300;
		msgs[105] = "\u8FD0\u884C\u65F6 SQL \u9519\u8BEF -- %1";
		codes[106] = -299;
		msgs[106] = "\u8BED\u53E5\u88AB\u7528\u6237\u4E2D\u65AD";
		codes[107] = -281;
		msgs[107] = "\u8868 '%1' \u6709\u53D1\u5E03";
		codes[108] = -280;
		msgs[108] = "\u672A\u627E\u5230\u53D1\u5E03 '%1'";
		codes[109] = -251;
		// Again %2 comes first in the text and %1 second, so the argument numbered 2 is the first
		// one shown.
		msgs[109] = "\u8868 '%2' \u7684\u5916\u952E '%1' \u4E0E\u73B0\u6709\u5916\u952E\u91CD\u590D";
		codes[110] = -250;
		msgs[110] = "\u6807\u8BC6\u7B26 '%1' \u8FC7\u957F";
		codes[111] = -214;
		msgs[111] = "\u8868\u6B63\u5728\u4F7F\u7528";
		codes[112] = -210;
		msgs[112] = "\u7528\u6237 '%1' \u9501\u5B9A\u4E86 '%2' \u4E2D\u7684\u884C";
		codes[113] = -208;
		msgs[113] = "\u4E0A\u6B21\u8BFB\u53D6\u540E\u884C\u5DF2\u66F4\u6539 -- \u64CD\u4F5C\u88AB\u53D6\u6D88";
		codes[114] = -207;
		msgs[114] = "INSERT \u7684\u503C\u6570\u76EE\u9519\u8BEF";
		codes[115] = -201;
		msgs[115] = "\u9009\u9879 '%1' \u7684\u8BBE\u7F6E\u65E0\u6548";
		codes[116] = -200;
		msgs[116] = "\u65E0\u6548\u7684\u9009\u9879 '%1' -- \u4E0D\u5B58\u5728 PUBLIC \u8BBE\u7F6E";
		codes[117] = -199;
		msgs[117] = "\u6E38\u6807\u4E0A\u7684 INSERT/DELETE \u53EA\u80FD\u4FEE\u6539\u4E00\u4E2A\u8868";
		codes[118] = -198;
		// Three slots appear here, in the order %1, %3 and %2 in the text, not in numeric order.
		// The caller still supplies them as arguments 1, 2 and 3.
		msgs[118] = "\u8868 '%1' \u4E2D\u884C\u7684\u4E3B\u952E\u88AB\u8868 '%3' \u4E2D\u7684\u5916\u952E '%2' \u5F15\u7528";
		codes[119] = -197;
		msgs[119] = "\u6CA1\u6709\u5F53\u524D\u7684\u6E38\u6807\u884C";
		// Indices 120, 121 and 122 each place %2 ahead of %1 in their texts, in the same pattern
		// as index 109.
		codes[120] = -196;
		msgs[120] = "\u8868 '%2' \u7684\u7D22\u5F15 '%1' \u5C06\u4E0D\u552F\u4E00";
		codes[121] = -195;
		msgs[121] = "\u8868 '%2' \u4E2D\u7684\u5217 '%1' \u4E0D\u80FD\u4E3A NULL";
		codes[122] = -194;
		msgs[122] = "\u8868 '%2' \u4E2D\u7684\u5916\u952E '%1' \u6CA1\u6709\u4E3B\u952E\u503C";
		codes[123] = -193;
		msgs[123] = "\u8868 '%1' \u7684\u4E3B\u952E\u4E0D\u552F\u4E00:\u4E3B\u952E\u503C ('%2')";
		codes[124] = -190;
		msgs[124] = "\u4E0D\u80FD\u66F4\u65B0\u8868\u8FBE\u5F0F";
		codes[125] = -187;
		msgs[125] = "\u8BD5\u56FE\u8FDB\u884C\u975E\u6CD5\u6E38\u6807\u64CD\u4F5C";
		codes[126] = -186;
		msgs[126] = "\u5B50\u67E5\u8BE2\u4E0D\u80FD\u8FD4\u56DE\u591A\u4E2A\u884C";
		codes[127] = -183;
		msgs[127] = "\u65E0\u6CD5\u627E\u5230\u540D\u4E3A '%1' \u7684\u7D22\u5F15";
		codes[128] = -181;
		msgs[128] = "\u672A\u7ED9 NULL \u7ED3\u679C\u63D0\u4F9B\u6307\u793A\u7B26\u53D8\u91CF";
		codes[129] = -180;
		msgs[129] = "\u6E38\u6807\u672A\u6253\u5F00";
		codes[130] = -172;
		msgs[130] = "\u6E38\u6807\u5DF2\u6253\u5F00";
		codes[131] = -170;
		msgs[131] = "\u5C1A\u672A\u58F0\u660E\u6E38\u6807";
		codes[132] = -163;
		msgs[132] = "\u6D3E\u751F\u8868 '%1' \u6CA1\u6709\u5217 %2 \u7684\u540D\u79F0";
		codes[133] = -162;
		// This is the only text in the table with four slots, %1 through %4, so code -162 needs
		// four arguments to be fully filled.
		msgs[133] = "\u65E0\u6CD5\u5C06 %1 \u8F6C\u6362\u4E3A %2\u3002\u4E3A\u6570\u636E\u6587\u4EF6\u4E2D\u884C %4 \u4E0A\u7684\u5217 '%3' \u63D0\u4F9B\u4E86\u9519\u8BEF\u7684\u503C";
		codes[134] = -158;
		msgs[134] = "\u503C %1 \u8D85\u51FA\u4E86\u76EE\u6807\u7684\u8303\u56F4";
		codes[135] = -157;
		msgs[135] = "\u65E0\u6CD5\u5C06 %1 \u8F6C\u6362\u4E3A %2";
		codes[136] = -156;
		msgs[136] = "'%1' \u9644\u8FD1\u7684\u8868\u8FBE\u5F0F\u65E0\u6548";
		codes[137] = -155;
		msgs[137] = "\u65E0\u6548\u7684\u4E3B\u673A\u53D8\u91CF";
		codes[138] = -154;
		msgs[138] = "\u51FD\u6570 '%1' \u7684\u53C2\u6570\u6570\u76EE\u9519\u8BEF";
		codes[139] = -153;
		msgs[139] = "UNION\u3001INTERSECT \u6216 EXCEPT \u4E2D\u7684 SELECT \u5217\u8868\u957F\u5EA6\u4E0D\u5339\u914D";
		codes[140] = -152;
		msgs[140] = "ORDER BY \u8BF4\u660E\u65E0\u6548";
		codes[141] = -151;
		msgs[141] = "\u5B50\u67E5\u8BE2\u53EA\u5141\u8BB8\u4E00\u4E2A SELECT \u5217\u8868\u9879";
		codes[142] = -150;
		msgs[142] = "\u96C6\u5408\u51FD\u6570\u7528\u6CD5\u65E0\u6548";
		codes[143] = -149;
		msgs[143] = "\u5BF9 '%1' \u7684\u51FD\u6570\u6216\u5217\u5F15\u7528\u8FD8\u5FC5\u987B\u51FA\u73B0\u5728 GROUP BY \u4E2D";
		codes[144] = -148;
		msgs[144] = "\u672A\u77E5\u51FD\u6570 '%1'";
		codes[145] = -145;
		msgs[145] = "\u672A\u627E\u5230\u5916\u952E\u540D '%1'";
		codes[146] = -144;
		msgs[146] = "\u5217 '%1' \u51FA\u73B0\u5728\u591A\u4E2A\u8868\u4E2D\u6216\u5728 SELECT \u5217\u8868\u4E2D\u591A\u6B21\u4F7F\u7528 \u2013 \u9700\u8981\u76F8\u5173\u540D";
		codes[147] = -143;
		msgs[147] = "\u672A\u627E\u5230\u5217 '%1'";
		codes[148] = -141;
		msgs[148] = "\u672A\u627E\u5230\u8868 '%1'";
		codes[149] = -140;
		msgs[149] = "\u7528\u6237 ID '%1' \u4E0D\u5B58\u5728";
		codes[150] = -134;
		msgs[150] = "\u672A\u5B9E\u73B0\u529F\u80FD '%1'";
		codes[151] = -132;
		msgs[151] = "SQL \u8BED\u53E5\u9519\u8BEF";
		codes[152] = -131;
		// This text begins with the %2 slot and then quotes %1, another case where the numbering
		// differs from the reading order.
		msgs[152] = "%2 '%1' \u9644\u8FD1\u6709\u8BED\u6CD5\u9519\u8BEF";
		codes[153] = -130;
		msgs[153] = "\u65E0\u6548\u7684\u8BED\u53E5";
		codes[154] = -127;
		msgs[154] = "\u4E0D\u80FD\u53D8\u66F4\u7D22\u5F15\u4E2D\u7684\u5217";
		codes[155] = -126;
		msgs[155] = "\u8868\u4E0D\u80FD\u6709\u4E24\u4E2A\u4E3B\u952E";
		codes[156] = -121;
		msgs[156] = "\u6743\u9650\u88AB\u62D2\u7EDD: %1";
		codes[157] = -118;
		msgs[157] = "\u8868 '%1' \u65E0\u4E3B\u952E";
		codes[158] = -113;
		msgs[158] = "\u5916\u952E\u7684\u5217 '%1' \u4E0E\u4E3B\u952E\u5B9A\u4E49\u4E0D\u540C";
		codes[159] = -112;
		msgs[159] = "\u8868\u5DF2\u6709\u4E3B\u952E";
		codes[160] = -111;
		msgs[160] = "\u7D22\u5F15\u540D '%1' \u4E0D\u552F\u4E00";
		codes[161] = -110;
		msgs[161] = "\u9879 '%1' \u5DF2\u7ECF\u5B58\u5728";
		codes[162] = -108;
		msgs[162] = "\u672A\u627E\u5230\u8FDE\u63A5";
		codes[163] = -106;
		msgs[163] = "\u65E0\u6CD5\u6253\u5F00\u4E8B\u52A1\u65E5\u5FD7\u6587\u4EF6 -- %1";
		codes[164] = -105;
		msgs[164] = "\u65E0\u6CD5\u542F\u52A8\u6570\u636E\u5E93 -- %1";
		codes[165] = -103;
		msgs[165] = "\u65E0\u6548\u7684\u7528\u6237 ID \u6216\u53E3\u4EE4";
		codes[166] = -102;
		msgs[166] = "\u8D85\u51FA\u6570\u636E\u5E93\u670D\u52A1\u5668\u8FDE\u63A5\u9650\u5236";
		codes[167] = -101;
		msgs[167] = "\u672A\u8FDE\u63A5\u5230\u6570\u636E\u5E93";
		codes[168] = -100;
		msgs[168] = "\u672A\u627E\u5230\u6570\u636E\u5E93\u670D\u52A1\u5668";
		codes[169] = -96;
		msgs[169] = "\u6570\u636E\u5E93\u670D\u52A1\u5668\u5DF2\u5728\u8FD0\u884C";
		codes[170] = -95;
		msgs[170] = "\u5206\u6790\u9519\u8BEF: %1";
		codes[171] = -87;
		msgs[171] = "\u542F\u52A8\u670D\u52A1\u5668\u9700\u8981\u6570\u636E\u5E93\u540D";
		codes[172] = -82;
		msgs[172] = "\u65E0\u6CD5\u542F\u52A8\u6307\u5B9A\u7684\u6570\u636E\u5E93: %1";
		codes[173] = -78;
		msgs[173] = "\u52A8\u6001\u5185\u5B58\u5DF2\u8017\u5C3D";
		// Index 174 holds -75, the last negative code. Entries 0 through 174, 175 of them, are
		// negative, while entries 175 through 189, 15 of them, are positive, and no entry has code
		// 0.
		codes[174] = -75;
		msgs[174] = "\u542F\u52A8/\u505C\u6B62\u6570\u636E\u5E93\u7684\u8BF7\u6C42\u88AB\u62D2\u7EDD";
		// The positive codes start here at 100 and keep rising, through 101, 111 and 130, so the
		// ascending order holds across the sign change.
		codes[175] = 100;
		msgs[175] = "\u672A\u627E\u5230\u884C";
		codes[176] = 101;
		msgs[176] = "\u503C\u88AB\u622A\u65AD";
		codes[177] = 111;
		msgs[177] = "\u8BED\u53E5\u65E0\u6CD5\u6267\u884C";
		codes[178] = 130;
		msgs[178] = "\u7531\u4E8E\u672A\u80FD\u5C06\u884C\u8F6C\u6362\u6210\u65B0\u7684\u6A21\u5F0F\u683C\u5F0F\uFF0C\u6240\u4EE5\u8BE5\u884C\u88AB\u5220\u9664";
		codes[179] = 137;
		msgs[179] = "\u4E3A\u4E86\u4FDD\u6301\u53C2\u7167\u5B8C\u6574\u6027\uFF0C\u5DF2\u4ECE\u8868 %1 \u4E2D\u5220\u9664\u884C";
		codes[180] = 138;
		msgs[180] = "\u53D1\u5E03\u8C13\u8BED\u672A\u88AB\u8BC4\u4F30";
		codes[181] = 139;
		msgs[181] = "\u9009\u9879 '%1' \u88AB\u6307\u5B9A\u591A\u6B21";
		codes[182] = 140;
		// The same string as msgs[26], paired here with the positive code 140 rather than -1143.
		msgs[182] = "\u5C1A\u672A\u542F\u7528\u52A0\u5BC6\u3002";
		codes[183] = 143;
		// This text quotes %1 inside its parenthesised part, the only slot among the positive
		// codes that sits within escaped brackets.
		msgs[183] = "\u91CD\u65B0\u5C1D\u8BD5\u8BFB\u53D6\u635F\u574F\u9875\uFF08\u7B2C '%1' \u9875\uFF09";
		codes[184] = 144;
		msgs[184] = "\u955C\u50CF\u6587\u4EF6\u9700\u8981\u66F4\u9AD8\u7684 checksum_level";
		codes[185] = 145;
		msgs[185] = "\u4E3A\u8868 '%1' \u4E0B\u8F7D\u4E86\u5177\u6709\u76F8\u540C\u4E3B\u952E\u7684\u4E24\u884C";
		codes[186] = 146;
		// Indices 186 to 188 each carry a single quoted %1 slot, while the final entry at 189 has
		// none.
		msgs[186] = "\u4E8B\u4EF6\u901A\u77E5\u961F\u5217 '%1' \u5DF2\u6EE1\uFF0C\u901A\u77E5\u88AB\u653E\u5F03";
		codes[187] = 147;
		msgs[187] = "\u5728\u961F\u5217 '%1' \u4E0A\u4E22\u5931\u4E8B\u4EF6\u901A\u77E5";
		codes[188] = 148;
		msgs[188] = "\u672A\u627E\u5230\u4E8B\u4EF6\u901A\u77E5\u961F\u5217 '%1' \u8B66\u544A";
		// Index 189 is the last of the 190 allocated slots and holds the largest code, 150. A new
		// entry past it needs both array lengths raised to 191 first, or the write throws
		// ArrayIndexOutOfBoundsException.
		codes[189] = 150;
		msgs[189] = "\u6570\u636E\u5E93\u4E0D\u5305\u542B\u8981\u540C\u6B65\u7684\u8868";
	}
}
