/*
 * Builds the Japanese message table for SQL codes by filling two parallel arrays of 190 entries
 * and storing them in the static fields `JrMsgs._msgs` and `JrMsgs._codes`. Slot i of `_codes`
 * holds a numeric SQL code, and slot i of `_msgs` holds the message template for that code, with
 * numbered placeholders such as %1 and %2 for inserted values. The code values rise from -1625 at
 * index 0 to 150 at index 189, with negative codes first and positive codes after. The two arrays
 * are handed to `JrMsgs` right after they are allocated, so every later write goes straight into
 * the shared table. A failed allocation is passed to `JniException.outOfMemory()`.
 */
package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.SQLCode;

/**
 * A final class whose shown code is the single static loader below, so it is used through that
 * method and not through instances.
 */
public final class JrMsgsJA implements SQLCode
{
    /**
     * Replaces both `JrMsgs` table references on each call and then fills the new arrays index by
     * index. When it returns, `_codes[i]` and `_msgs[i]` describe the same code for every i from 0
     * to 189; for example, `_codes[44]` is -1053 and `_msgs[44]` is its two-placeholder template.
     */
    static void loadErrMsgs() throws JniException
    {
        // Both locals start as null so they are definitely assigned after the try/catch, which
        // Java requires before they are read below.
        String[] array_of_strings = null;
        int[] array_of_ints = null;

        try
        {
            // The length 190 must equal the number of entries assigned below, indices 0 through
            // 189. Adding or removing a message means changing this size and the one on the next
            // line together, or an index goes out of bounds or a slot stays unfilled.
            array_of_strings = new String[190];
            // Kept the same length as the string array so each index pairs exactly one code with
            // one template.
            array_of_ints    = new int[190];
        }
        catch(OutOfMemoryError _err)
        {
            // An `OutOfMemoryError` from either allocation is caught here and reported through the
            // JNI exception helper, not left to travel up as an `Error`.
            JniException.outOfMemory();
        }

        // Only the array references are stored, so the assignments below fill the arrays that
        // `JrMsgs` now holds. Until this method finishes, slots not yet written read as null in
        // `_msgs` and 0 in `_codes`.
        JrMsgs._msgs  = array_of_strings;
        JrMsgs._codes = array_of_ints;
        // Entries are written in ascending code order, starting with the most negative value,
        // -1625. Inserting a new code keeps that order only if the later indices shift up by one.
        array_of_ints[0]     = (-1625);
        // Templates mark inserted values by number, here %1 and %2. The Japanese text around them
        // is returned as it stands.
        array_of_strings[0]  = "Ultra Light データベース展開ファイルが無効です (コード : %1、ファイル :  %2)";

        array_of_ints[1]     = (-1506);
        array_of_strings[1]  = "照合 '%1' を認識できません。";

        array_of_ints[2]     = (-1498);
        array_of_strings[2]  = "'%1' は認識できないプロパティです。";

        array_of_ints[3]     = (-1497);
        // %2 appears before %1 in this text. The number picks the argument, not its position in
        // the sentence, so a formatter must substitute by number.
        array_of_strings[3]  = "Mobile Link が値 '%2' の認証ステータス '%1' を返したため、同期に失敗しました。";

        array_of_ints[4]     = (-1496);
        array_of_strings[4]  = "LOAD TABLE エラー : データファイルのロー %1 で無効なコンテンツが検出されました";

        array_of_ints[5]     = (-1453);
        array_of_strings[5]  = "空間カラム '%1' はプライマリキーまたはユニークインデックスに含めることはできません";

        array_of_ints[6]     = (-1444);
        array_of_strings[6]  = "SRID %1 から %2 への変換はサポートされていません。";

        array_of_ints[7]     = (-1409);
        array_of_strings[7]  = "空間参照系が認識できません (%1)。";

        array_of_ints[8]     = (-1382);
        array_of_strings[8]  = "ローの値が無効またはサポートされていないため、ダウンロードに失敗しました。";

        array_of_ints[9]     = (-1328);
        array_of_strings[9]  = "テーブル '%1' をパブリケーション '%2' に含めるには同期する必要があります。";

        array_of_ints[10]    = (-1315);
        // The escaped quotes make the stored text contain a literal quoted go. The backslashes are
        // Java string syntax and are not part of the message.
        array_of_strings[10] = "スクリプトファイルの行の区切りに文デリミタ \"go\" がありません";

        array_of_ints[11]    = (-1313);
        array_of_strings[11] = "最大文字列長を超えました。";

        array_of_ints[12]    = (-1305);
        // This template takes three values, %1 to %3, which is more than most entries. The number
        // of arguments supplied for a code has to cover the highest placeholder in its text.
        array_of_strings[12] = "Mobile Link 通信エラー : コード : %1、パラメーター : %2、システムコード : %3";

        array_of_ints[13]    = (-1277);
        array_of_strings[13] = "パラメーター '%1' に NULL は指定できません";

        array_of_ints[14]    = (-1267);
        array_of_strings[14] = "イベントパラメーター '%1' が見つかりません";

        array_of_ints[15]    = (-1266);
        array_of_strings[15] = "タイムアウトするまでに、キュー '%1' で通知がありませんでした";

        array_of_ints[16]    = (-1265);
        array_of_strings[16] = "'%1' という名前のイベントオブジェクトはすでに存在します";

        array_of_ints[17]    = (-1264);
        array_of_strings[17] = "イベントオブジェクト名 '%1' は無効です";

        array_of_ints[18]    = (-1263);
        array_of_strings[18] = "イベント通知キュー '%1' が見つかりません";

        array_of_ints[19]    = (-1230);
        array_of_strings[19] = "オープンカーソルが多すぎます";

        array_of_ints[20]    = (-1224);
        array_of_strings[20] = "同期プロファイル '%1' に無効なパラメーター '%2' があります";

        array_of_ints[21]    = (-1223);
        array_of_strings[21] = "同期プロファイル '%1' はすでに存在します";

        array_of_ints[22]    = (-1217);
        array_of_strings[22] = "同期プロファイル '%1' が見つかりません";

        array_of_ints[23]    = (-1198);
        array_of_strings[23] = "ユーザー '%1' はすでに存在します";

        array_of_ints[24]    = (-1186);
        // The second argument appears first in the text, another case where numbered placeholders
        // and sentence order differ.
        array_of_strings[24] = "データベースページの検証は次のコードで失敗しました : %1";

        array_of_ints[25]    = (-1185);
        // The two placeholders are separated by a plain double dash inside the text. It is
        // ordinary message content, not a field separator.
        array_of_strings[25] = "テーブル %1、インデックス %2 のインデックスの検証は次のコードで失敗しました : %3";

        array_of_ints[26]    = (-1143);
        array_of_strings[26] = "暗号化が有効になっていません。";

        array_of_ints[27]    = (-1138);
        array_of_strings[27] = "ミラー '%1' がデータベース '%2' と一致しません。";

        // Again %2 comes before %1, so argument order is set by the numbers and not by reading
        // order.
        array_of_ints[28]    = (-1132);
        array_of_strings[28] = "テーブル '%1' の最大ローサイズを超過します。";

        // Placeholder order is reversed here as well: %2 names the table and comes first, and %1
        // names the user.
        array_of_ints[29]    = (-1118);
        array_of_strings[29] = "前回のアップロードのステータスが不明の場合、Mobile Link リモート ID は変更できません。";

        array_of_ints[30]    = (-1117);
        array_of_strings[30] = "ローがデータベースのページサイズを超えているため、ローを格納できません。";

        // One of the few templates that uses three arguments, %1 through %3.
        array_of_ints[31]    = (-1112);
        array_of_strings[31] = "データベース '%1' に対して指定したファイルシステムボリュームが見つかりません";

        // The column is %1 and the table is %2, even though the table is written first in the
        // text.
        array_of_ints[32]    = (-1111);
        array_of_strings[32] = "同期の情報が指定されていません";

        array_of_ints[33]    = (-1110);
        array_of_strings[33] = "同期がすでに進行中のため、Ultra Lite は同期できません";

        array_of_ints[34]    = (-1109);
        array_of_strings[34] = "このデータベースはキー不使用の暗号化を使用するため、要求された操作を実行できません";

        array_of_ints[35]    = (-1108);
        array_of_strings[35] = "デバイス上のファイルシステムにアクセスできません";

        // The only template in the table that goes up to %4, so this code needs four substitution
        // values.
        array_of_ints[36]    = (-1107);
        array_of_strings[36] = "BLOB への参照が多すぎます";

        array_of_ints[37]    = (-1106);
        array_of_strings[37] = "オペレーションに指定されているパブリケーションが多すぎます";

        array_of_ints[38]    = (-1104);
        array_of_strings[38] = "データベースのユーザーが多すぎます";

        array_of_ints[39]    = (-1103);
        array_of_strings[39] = "部分ダウンロードが見つかりませんでした";

        array_of_ints[40]    = (-1102);
        array_of_strings[40] = "ダウンロードをリトライできません。アップロードが完了していません";

        array_of_ints[41]    = (-1101);
        array_of_strings[41] = "カラム '%1' は、それを含んでいるテーブルのどのインデックスにも属していません";

        // From here to the end of the negative range, many templates have no placeholder at all,
        // so the stored text is the complete message.
        array_of_ints[42]    = (-1100);
        // Two placeholders sit next to each other, with %2 placed directly after the quoted %1
        // value.
        array_of_strings[42] = "操作が失敗しました。カラム '%1' のタイプがストリーミングをサポートしていません";

        array_of_ints[43]    = (-1092);
        array_of_strings[43] = "呼び出そうとしたメソッドは、お使いのアプリケーションでは使用できません。";

        array_of_ints[44]    = (-1053);
        array_of_strings[44] = "'%1' は '%2' に対して無効な値です。";

        array_of_ints[45]    = (-1006);
        array_of_strings[45] = "指定されたデータベースを開始できません。'%1' は有効なデータベースファイルではありません。";

        array_of_ints[46]    = (-1005);
        array_of_strings[46] = "指定されたデータベースを開始できません。'%1' は異なるバージョンのソフトウェアで作成されています。";

        array_of_ints[47]    = (-1004);
        array_of_strings[47] = "指定されたデータベースを開始できません。'%1' はデータベースではありません。";

        array_of_ints[48]    = (-1002);
        array_of_strings[48] = "オプション '%1' が認識されません";

        array_of_ints[49]    = (-984);
        array_of_strings[49] = "暗号化 DLL を初期化できませんでした : '%1'";

        // The first non-negative code, 100. Indices 175 to 189 hold the 15 positive codes, and 175
        // + 15 = 190 matches the allocated length.
        array_of_ints[50]    = (-975);
        array_of_strings[50] = "'%1' のボリューム ID が不正です。";

        array_of_ints[51]    = (-974);
        array_of_strings[51] = "'%1' のファイル I/O に失敗しました。";

        array_of_ints[52]    = (-960);
        // This text is identical to the one stored at index 26 for code -1143. A message string
        // therefore does not identify a single code, and only the numeric code is unique.
        array_of_strings[52] = "解凍エラー : %1";

        array_of_ints[53]    = (-959);
        array_of_strings[53] = "圧縮エラー : %1";

        array_of_ints[54]    = (-956);
        array_of_strings[54] = "同期の情報が不完全か無効です。'%1' を確認してください。";

        array_of_ints[55]    = (-955);
        array_of_strings[55] = "この接続はすでに存在します。";

        array_of_ints[56]    = (-954);
        array_of_strings[56] = "データベース '%1' が見つかりませんでした。";

        array_of_ints[57]    = (-953);
        array_of_strings[57] = "スキーマのアップグレードは現在有効ではありません。";

        array_of_ints[58]    = (-952);
        array_of_strings[58] = "最後の同期アップロードのステータスは不明です。";

        array_of_ints[59]    = (-937);
        array_of_strings[59] = "制約 '%1' への参照または操作が無効です。";

        array_of_ints[60]    = (-934);
        array_of_strings[60] = "指定されたデータベースを起動できません : データベース %1 を起動するにはサーバーをアップグレードする必要があります。";

        array_of_ints[61]    = (-929);
        array_of_strings[61] = "制約 '%1' が見つかりません。";

        array_of_ints[62]    = (-908);
        array_of_strings[62] = "閉じられたオブジェクトに対する操作は無効です";

        array_of_ints[63]    = (-876);
        array_of_strings[63] = "クライアントでメモリが不足しています。";

        array_of_ints[64]    = (-873);
        array_of_strings[64] = "%1 から複数の結果セットが返されました。";

        array_of_ints[65]    = (-863);
        array_of_strings[65] = "グループ化されたクエリに、複数の異なる集合関数が含まれています。";

        array_of_ints[66]    = (-861);
        array_of_strings[66] = "集約式 '%1' に複数のカラムが含まれ、その 1 つ以上が外部参照です。";

        array_of_ints[67]    = (-857);
        array_of_strings[67] = "サーバー %1 でエラーが発生したため、同期に失敗しました。";

        array_of_ints[68]    = (-853);
        array_of_strings[68] = "カーソルが有効な状態にありません。";

        array_of_ints[69]    = (-851);
        array_of_strings[69] = "復号化エラー : %1";

        array_of_ints[70]    = (-840);
        array_of_strings[70] = "暗号化キーが不正であるか、見つかりません。";

        array_of_ints[71]    = (-839);
        array_of_strings[71] = "既存のローと競合しているため、ダウンロードに失敗しました";

        array_of_ints[72]    = (-831);
        array_of_strings[72] = "エイリアス '%1' の定義は、最初の参照前に記述する必要があります。";

        array_of_ints[73]    = (-830);
        array_of_strings[73] = "エイリアス '%1' がユニークではありません。";

        array_of_ints[74]    = (-822);
        array_of_strings[74] = "テーブル '%1' はすでにインクルードされています。";

        array_of_ints[75]    = (-817);
        array_of_strings[75] = "接続しているテンポラリテーブルが多すぎます。";

        array_of_ints[76]    = (-816);
        array_of_strings[76] = "指定されたデータベースファイルはすでに使用されています。";

        array_of_ints[77]    = (-813);
        array_of_strings[77] = "FOR UPDATE が READ ONLY カーソルに誤って指定されました";

        array_of_ints[78]    = (-812);
        array_of_strings[78] = "派生テーブル '%1' の SELECT リストに '%2' と一致する式がありません";

        array_of_ints[79]    = (-794);
        array_of_strings[79] = "同期サーバーがアップロードのコミットに失敗しました。";

        array_of_ints[80]    = (-771);
        array_of_strings[80] = "イベント '%1' が見つかりません。";

        array_of_ints[81]    = (-760);
        array_of_strings[81] = "SQL の識別子が無効です。";

        array_of_ints[82]    = (-749);
        array_of_strings[82] = "Ultra Light では使用できない機能です。";

        array_of_ints[83]    = (-735);
        array_of_strings[83] = "不正なパラメーターです。";

        array_of_ints[84]    = (-689);
        array_of_strings[84] = "入力パラメーターインデックスが範囲外です。";

        array_of_ints[85]    = (-685);
        array_of_strings[85] = "%1 のリソースガバナーが制限を超えています。";

        array_of_ints[86]    = (-683);
        array_of_strings[86] = "カーソル名 '%1' はすでに存在します。";

        array_of_ints[87]    = (-678);
        array_of_strings[87] = "インデックス名 '%1' があいまいです。";

        array_of_ints[88]    = (-651);
        array_of_strings[88] = "データベース '%1' の削除に失敗しました。";

        array_of_ints[89]    = (-650);
        array_of_strings[89] = "'%1' のインデックスの型の指定は不正です。";

        array_of_ints[90]    = (-645);
        array_of_strings[90] = "データベースの作成に失敗しました : %1";

        array_of_ints[91]    = (-644);
        array_of_strings[91] = "無効なデータベースページサイズです。";

        array_of_ints[92]    = (-642);
        array_of_strings[92] = "SQL 記述子名が正しくありません。";

        array_of_ints[93]    = (-641);
        array_of_strings[93] = "割り当てのエラー";

        array_of_ints[94]    = (-640);
        array_of_strings[94] = "記述子のインデックスが正しくありません。";

        array_of_ints[95]    = (-638);
        array_of_strings[95] = "文字列データの右側がトランケートされます。";

        array_of_ints[96]    = (-628);
        array_of_strings[96] = "ゼロで除算しようとしました。";

        array_of_ints[97]    = (-624);
        array_of_strings[97] = "式にサポートされていないデータ型があります。";

        array_of_ints[98]    = (-621);
        array_of_strings[98] = "ダイナミックライブラリ '%2' に '%1' が見つかりませんでした。";

        array_of_ints[99]    = (-620);
        array_of_strings[99] = "ダイナミックライブラリ '%1' をロードできませんでした。";

        array_of_ints[100]   = (-604);
        array_of_strings[100] = "DB 領域が最大ファイルサイズに達しています。";

        array_of_ints[101]   = (-602);
        array_of_strings[101] = "ファイル '%1' にアクセスできません -- %2";

        array_of_ints[102]   = (-309);
        array_of_strings[102] = "メモリエラー -- トランザクションはロールバックされました。";

        array_of_ints[103]   = (-305);
        array_of_strings[103] = "I/O エラーです。%1 -- トランザクションはロールバックされました。";

        array_of_ints[104]   = (-301);
        array_of_strings[104] = "データベースの内部エラー %1 -- トランザクションはロールバックされました。";

        array_of_ints[105]   = (-300);
        array_of_strings[105] = "実行時 SQL エラーです -- %1";

        array_of_ints[106]   = (-299);
        array_of_strings[106] = "文の実行がユーザーによって中断させられました。";

        array_of_ints[107]   = (-281);
        array_of_strings[107] = "テーブル '%1' はパブリケーションを持っています。";

        array_of_ints[108]   = (-280);
        array_of_strings[108] = "パブリケーション '%1' が見つかりません。";

        array_of_ints[109]   = (-251);
        array_of_strings[109] = "テーブル '%2' の外部キー '%1' は、既存の外部キーと重複しています。";

        array_of_ints[110]   = (-250);
        array_of_strings[110] = "識別子 '%1' が長すぎます。";

        array_of_ints[111]   = (-214);
        array_of_strings[111] = "テーブルは使用されています。";

        array_of_ints[112]   = (-210);
        array_of_strings[112] = "'%2' のローは、ユーザー '%1' によってロックされています。";

        array_of_ints[113]   = (-208);
        array_of_strings[113] = "最後に読み込まれた後で、ローは更新されています。操作はキャンセルされました。";

        array_of_ints[114]   = (-207);
        array_of_strings[114] = "INSERT 文に指定した値の数が正しくありません。";

        array_of_ints[115]   = (-201);
        array_of_strings[115] = "オプション '%1' の設定が無効です。";

        array_of_ints[116]   = (-200);
        array_of_strings[116] = "オプション '%1' が無効です -- PUBLIC 設定がありません。";

        array_of_ints[117]   = (-199);
        array_of_strings[117] = "カーソルの INSERT/DELETE は、1 つのテーブルしか変更できません。";

        array_of_ints[118]   = (-198);
        array_of_strings[118] = "テーブル '%1' 内のローのプライマリキーがテーブル '%3' 内の外部キー '%2' によって参照されています。";

        array_of_ints[119]   = (-197);
        array_of_strings[119] = "カーソルの現在のローがありません。";

        array_of_ints[120]   = (-196);
        array_of_strings[120] = "テーブル '%2' のインデックス '%1' はユニークでなければなりません。";

        array_of_ints[121]   = (-195);
        array_of_strings[121] = "テーブル '%2' のカラム '%1' を NULL にすることはできません。";

        array_of_ints[122]   = (-194);
        array_of_strings[122] = "テーブル '%2' の外部キー '%1' に対応するプライマリキーの値がありません。";

        array_of_ints[123]   = (-193);
        array_of_strings[123] = "テーブル '%1' のプライマリキーがユニークではありません : プライマリキー値 ('%2')";

        array_of_ints[124]   = (-190);
        array_of_strings[124] = "式を更新できません。";

        array_of_ints[125]   = (-187);
        array_of_strings[125] = "不正なカーソル処理をしようとしました。";

        array_of_ints[126]   = (-186);
        array_of_strings[126] = "サブクエリは複数行を返すことはできません。";

        array_of_ints[127]   = (-183);
        array_of_strings[127] = "インデックス '%1' が見つかりません。";

        array_of_ints[128]   = (-181);
        array_of_strings[128] = "NULL に対して、インジケーター変数が用意されていません。";

        array_of_ints[129]   = (-180);
        array_of_strings[129] = "カーソルが開きません。";

        array_of_ints[130]   = (-172);
        array_of_strings[130] = "カーソルはすでに開いています。";

        array_of_ints[131]   = (-170);
        array_of_strings[131] = "カーソルが宣言されていません。";

        array_of_ints[132]   = (-163);
        array_of_strings[132] = "派生テーブル '%1' にはカラム %2 に対する名前がありません。";

        array_of_ints[133]   = (-162);
        array_of_strings[133] = "%1 を %2 に変換できません。データファイルのロー %4 のカラム '%3' に不正な値が指定されています";

        array_of_ints[134]   = (-158);
        array_of_strings[134] = "値 %1 は、対象先にとって大きすぎます。";

        array_of_ints[135]   = (-157);
        array_of_strings[135] = "値 %1 をデータ型 %2 に変換できません。";

        array_of_ints[136]   = (-156);
        array_of_strings[136] = "'%1' 付近に無効な式があります。";

        array_of_ints[137]   = (-155);
        array_of_strings[137] = "無効なホスト変数です。";

        array_of_ints[138]   = (-154);
        array_of_strings[138] = "関数 '%1' のパラメーター数が誤りです。";

        array_of_ints[139]   = (-153);
        array_of_strings[139] = "UNION、INTERSECT、または EXCEPT の Select リストの長さが一致していません。";

        array_of_ints[140]   = (-152);
        array_of_strings[140] = "ORDER BY 句の指定が不正です。";

        array_of_ints[141]   = (-151);
        array_of_strings[141] = "SELECT リストの中にカラムが 2 つ以上指定されています";

        array_of_ints[142]   = (-150);
        array_of_strings[142] = "集合関数の使用が無効です。";

        array_of_ints[143]   = (-149);
        array_of_strings[143] = "'%1' に対する関数またはカラムの参照も GROUP BY 句に記述する必要があります。";

        array_of_ints[144]   = (-148);
        array_of_strings[144] = "関数 '%1' は不明です。";

        array_of_ints[145]   = (-145);
        array_of_strings[145] = "外部キー '%1' は見つかりません。";

        array_of_ints[146]   = (-144);
        array_of_strings[146] = "カラム '%1' が複数のテーブルで見つかったか、SELECT リストの中に 2 つ以上使用されています。相関名が必要です";

        array_of_ints[147]   = (-143);
        array_of_strings[147] = "カラム '%1' が見つかりません。";

        array_of_ints[148]   = (-141);
        array_of_strings[148] = "テーブル '%1' が見つかりません。";

        array_of_ints[149]   = (-140);
        array_of_strings[149] = "'%1' というユーザー ID はありません。";

        array_of_ints[150]   = (-134);
        array_of_strings[150] = "'%1' の機能は実装されていません。";

        array_of_ints[151]   = (-132);
        array_of_strings[151] = "SQL 文にエラーがあります。";

        array_of_ints[152]   = (-131);
        array_of_strings[152] = "'%1' %2 の近くに構文エラーがあります。";

        array_of_ints[153]   = (-130);
        array_of_strings[153] = "文が無効です。";

        array_of_ints[154]   = (-127);
        array_of_strings[154] = "インデックスのカラムを変更することはできません。";

        array_of_ints[155]   = (-126);
        array_of_strings[155] = "テーブルに 2 つのプライマリキーを定義することはできません。";

        array_of_ints[156]   = (-121);
        array_of_strings[156] = "パーミッションがありません : %1";

        array_of_ints[157]   = (-118);
        array_of_strings[157] = "テーブル '%1' にはプライマリキーが定義されていません。";

        array_of_ints[158]   = (-113);
        array_of_strings[158] = "外部キーのカラム '%1' にプライマリキーと異なる定義があります。";

        array_of_ints[159]   = (-112);
        array_of_strings[159] = "テーブルにはすでにプライマリキーが定義されています。";

        array_of_ints[160]   = (-111);
        array_of_strings[160] = "インデックス名 '%1' はユニークではありません。";

        array_of_ints[161]   = (-110);
        array_of_strings[161] = "アイテム '%1' はすでに存在しています。";

        array_of_ints[162]   = (-108);
        array_of_strings[162] = "接続が見つかりません。";

        array_of_ints[163]   = (-106);
        array_of_strings[163] = "トランザクションログファイルを開けません -- %1";

        array_of_ints[164]   = (-105);
        array_of_strings[164] = "データベースが起動できません -- %1";

        array_of_ints[165]   = (-103);
        array_of_strings[165] = "ユーザー ID またはパスワードが無効です。";

        array_of_ints[166]   = (-102);
        array_of_strings[166] = "データベースサーバーに接続できる限界数を超えています。";

        array_of_ints[167]   = (-101);
        array_of_strings[167] = "データベースに接続されていません。";

        array_of_ints[168]   = (-100);
        array_of_strings[168] = "データベースサーバーが見つかりません。";

        array_of_ints[169]   = (-96);
        array_of_strings[169] = "データベースサーバーはすでに起動しています。";

        array_of_ints[170]   = (-95);
        array_of_strings[170] = "解析エラー : %1";

        array_of_ints[171]   = (-87);
        array_of_strings[171] = "サーバーを起動するには、データベース名が必要です。";

        array_of_ints[172]   = (-82);
        array_of_strings[172] = "指定されたデータベースを起動できません : %1";

        array_of_ints[173]   = (-78);
        array_of_strings[173] = "動的メモリが足りません。";

        array_of_ints[174]   = (-75);
        array_of_strings[174] = "データベースの起動／停止の要求は拒否されました。";

        array_of_ints[175]   = (100);
        array_of_strings[175] = "ローが見つかりません。";

        array_of_ints[176]   = (101);
        array_of_strings[176] = "値がトランケートされました。";

        array_of_ints[177]   = (111);
        array_of_strings[177] = "文を実行することができませんでした。";

        array_of_ints[178]   = (130);
        array_of_strings[178] = "ローが新しいスキーマフォーマットに変換されなかったため、ローは削除されました。";

        array_of_ints[179]   = (137);
        array_of_strings[179] = "参照整合性を保つためにテーブル %1 からローが削除されました。";

        array_of_ints[180]   = (138);
        array_of_strings[180] = "パブリケーションの述部は評価されませんでした";

        array_of_ints[181]   = (139);
        array_of_strings[181] = "オプション '%1' が複数回指定されています";

        array_of_ints[182]   = (140);
        array_of_strings[182] = "暗号化が有効になっていません。";

        array_of_ints[183]   = (143);
        array_of_strings[183] = "破損したページ (ページ '%1') の読み込みをリトライしています。";

        array_of_ints[184]   = (144);
        array_of_strings[184] = "ミラーファイルには、これより高い checksum_level が必要です。";

        array_of_ints[185]   = (145);
        array_of_strings[185] = "同じプライマリキーを持つ 2 つのローが、テーブル '%1' 用にダウンロードされています";

        array_of_ints[186]   = (146);
        array_of_strings[186] = "イベント通知キュー '%1' が満杯なため、通知は破棄されました";

        array_of_ints[187]   = (147);
        array_of_strings[187] = "キュー '%1' でイベント通知が失われました";

        array_of_ints[188]   = (148);
        array_of_strings[188] = "イベント通知キュー '%1' に警告は見つかりません";

        array_of_ints[189]   = (150);
        array_of_strings[189] = "同期するテーブルがデータベースに含まれていません。";
    }
}
