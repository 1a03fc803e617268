/*
 * Builds the German message table for UltraLite SQL codes and stores it in the two static fields
 * of JrMsgs. loadErrMsgs allocates a code array and a text array of equal length and assigns them
 * to JrMsgs._codes and JrMsgs._msgs. It then writes one code and its matching text at each index,
 * so the pair at index i describes a single condition. The codes are written in strictly ascending
 * order: 175 negative codes from -1625 to -75 at indices 0 to 174, then 15 positive codes from 100
 * to 150 at indices 175 to 189. The class keeps no state of its own, so everything it produces is
 * reached only through those two JrMsgs fields.
 */
package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.SQLCode;

/**
 * Declared final and given only a static method, so it is never subclassed and holds no instance
 * data. All of its work happens inside loadErrMsgs.
 */
public final class JrMsgsDE implements SQLCode {

    /**
     * Fills both parallel arrays in a single pass: index i of codes holds a numeric code and index
     * i of msgs holds the German text for it. Every call allocates fresh arrays and assigns them
     * to the JrMsgs fields. A repeated call therefore replaces the earlier table instead of adding
     * to it. The checked JniException comes from the out-of-memory path below.
     */
    static void loadErrMsgs() throws JniException {
        String[] msgs = null;
        int[] codes = null;
        try {
            // The size 190 must equal the number of index pairs written below, 0 through 189. Both
            // arrays are created with the same length so that index i always refers to the same
            // entry in each. If an entry is added without raising both sizes, the new index throws
            // ArrayIndexOutOfBoundsException. If an entry is removed without lowering them, a
            // trailing slot stays null in msgs and 0 in codes.
            msgs  = new String[190];
            codes = new int[190];
        } catch ( OutOfMemoryError ex ) {
            // Either allocation can fail with OutOfMemoryError. Both are caught by this one
            // handler, which hands the failure to JniException.outOfMemory instead of letting the
            // Error propagate.
            JniException.outOfMemory();
        }
        // The fields are assigned before any slot is written. Because Java arrays are references,
        // the assignments below fill the very arrays that JrMsgs._msgs and JrMsgs._codes already
        // point to. If the calls are reordered, the fields still end up with the same filled
        // arrays once the method returns.
        JrMsgs._msgs = msgs;
        JrMsgs._codes = codes;

        // Entries run in strictly ascending code order, with the smallest code at index 0. For
        // example, -1625 sits at index 0 and -1506 at index 1. A new code must be inserted at its
        // sorted position and every later index shifted by one in both arrays, or the ascending
        // order breaks. That order lets a caller find a code by binary search over codes. Such a
        // search for -1625 ends at index 0 and yields msgs[0].
        codes[0] = -1625;
        // The numbered markers %1 and %2 stay in the text as literal characters. How many markers
        // appear differs from message to message, so any code filling them in must match the count
        // used by each entry.
        msgs[0] = "Die Bereitstellungsdatei der UltraLite-Datenbank ist ungültig (Code: %1, Datei: %2)";

        codes[1] = -1506;
        msgs[1] = "Unbekannte Kollatierung '%1'";

        codes[2] = -1498;
        msgs[2] = "'%1' ist eine unbekannte Eigenschaft";

        codes[3] = -1497;
        msgs[3] = "Synchronisation ist fehlgeschlagen, da MobiLink den Authentifizierungsstatus '%1' mit Wert '%2' zurückgegeben hat";

        codes[4] = -1496;
        msgs[4] = "LOAD TABLE-Fehler: Ungültiger Inhalt in Zeile %1 der Datendatei gefunden";

        codes[5] = -1453;
        msgs[5] = "Räumliche Spalte '%1' kann nicht in einen Primärschlüssel oder eindeutigen Index einbezogen werden";

        codes[6] = -1444;
        msgs[6] = "Transformation von SRID %1 zu %2 wird nicht unterstützt.";

        codes[7] = -1409;
        msgs[7] = "Unbekanntes räumliches Bezugssystem (%1)";

        codes[8] = -1382;
        msgs[8] = "Download ist aufgrund eines ungültigen oder nicht unterstützten Zeilenwerts fehlgeschlagen";

        codes[9] = -1328;
        msgs[9] = "Tabelle '%1' muss synchronisiert werden, um in Publikation '%2' zu sein";

        codes[10] = -1315;
        // The backslash escapes produce literal double quotes around the word go inside the Java
        // string. They do not end the literal.
        msgs[10] = "In der Skriptdatei fehlt der \"go\"-Befehl für die Anweisung in einer eigenen Zeile";

        codes[11] = -1313;
        msgs[11] = "Maximale Zeichenfolgenlänge überschritten";

        codes[12] = -1305;
        msgs[12] = "MobiLink-Kommunikationsfehler, Code: %1, Parameter: %2, Systemcode: %3";

        codes[13] = -1277;
        msgs[13] = "Parameter '%1' kann nicht Null sein";

        codes[14] = -1267;
        msgs[14] = "Ereignisparameter '%1' nicht gefunden";

        codes[15] = -1266;
        msgs[15] = "Keine Benachrichtigung innerhalb des Zeitablaufs in der Warteschlange '%1'";

        codes[16] = -1265;
        msgs[16] = "Ereignisobjekt namens '%1' ist bereits vorhanden";

        codes[17] = -1264;
        msgs[17] = "Ereignisobjektname '%1' ist nicht gültig";

        codes[18] = -1263;
        msgs[18] = "Warteschlange '%1' für die Ereignisbenachrichtigung nicht gefunden";

        codes[19] = -1230;
        msgs[19] = "Zu viele offene Cursor";

        codes[20] = -1224;
        msgs[20] = "Synchronisationsprofil '%1' hat ungültigen Parameter '%2'";

        codes[21] = -1223;
        msgs[21] = "Synchronisationsprofil '%1' ist bereits vorhanden";

        codes[22] = -1217;
        msgs[22] = "Synchronisationsprofil '%1' nicht gefunden";

        codes[23] = -1198;
        // The escaped quotes put double quotes around %1. Most other entries use single quotes
        // instead, so the quoting style is part of each text and is not applied uniformly.
        msgs[23] = "Benutzer \"%1\" ist bereits vorhanden";

        codes[24] = -1186;
        msgs[24] = "Validierung der Datenbankseite ist fehlgeschlagen mit Code: %1";

        codes[25] = -1185;
        msgs[25] = "Indexvalidierung für Tabelle %1, Index %2 ist fehlgeschlagen, Code: %3";

        codes[26] = -1143;
        // The same German text is stored again at index 182 for the positive code 140. Two
        // different codes map to identical wording, so this text alone cannot tell which of the
        // two codes was raised.
        msgs[26] = "Verschlüsselung wurde nicht aktiviert";

        codes[27] = -1138;
        msgs[27] = "Die Spiegeldatei '%1' passt nicht zu Datenbank '%2'";

        codes[28] = -1132;
        msgs[28] = "Maximale Zeilengröße für Tabelle '%1' würde überschritten";

        codes[29] = -1118;
        msgs[29] = "Die entfernte MobiLink-ID kann nicht geändert werden, wenn der Status des letzten Uploads unbekannt ist";

        codes[30] = -1117;
        msgs[30] = "Eine Zeile kann nicht gespeichert werden, da sie die Seitengröße der Datenbank überschreitet";

        codes[31] = -1112;
        msgs[31] = "Angegebenen Dateisystem-Datenträger für Datenbank '%1' nicht gefunden";

        codes[32] = -1111;
        msgs[32] = "Informationen für die Synchronisation wurden nicht übergeben";

        codes[33] = -1110;
        msgs[33] = "UltraLite kann nicht synchronisiert werden, weil bereits eine Synchronisation läuft";

        codes[34] = -1109;
        msgs[34] = "Der angeforderte Vorgang kann nicht ausgeführt werden, weil diese Datenbank eine schlüssellose Chiffrierung verwendet";

        codes[35] = -1108;
        msgs[35] = "Dateisystem auf dem Gerät kann nicht aufgerufen werden";

        codes[36] = -1107;
        msgs[36] = "Zu viele Referenzen auf ein BLOB";

        codes[37] = -1106;
        msgs[37] = "Zu viele Publikationen für Vorgang angegeben";

        codes[38] = -1104;
        msgs[38] = "Zu viele Datenbankbenutzer angemeldet";

        codes[39] = -1103;
        msgs[39] = "Kein Teil-Download gefunden";

        codes[40] = -1102;
        msgs[40] = "Download kann nicht erneut versucht werden, weil Upload noch nicht abgeschlossen ist";

        codes[41] = -1101;
        msgs[41] = "Spalte '%1' ist nicht Teil eines Indexes in der sie beinhaltenden Tabelle";

        codes[42] = -1100;
        msgs[42] = "Vorgang fehlgeschlagen, weil Typ von Spalte '%1' Datenströme nicht unterstützt";

        codes[43] = -1092;
        msgs[43] = "Die Methode, die Sie aufzurufen versuchten, wurde nicht für Ihre Anwendung aktiviert";

        codes[44] = -1053;
        msgs[44] = "'%1' ist ein ungültiger Wert für '%2'";

        codes[45] = -1006;
        msgs[45] = "Angegebene Datenbank konnte nicht gestartet werden: '%1' ist keine gültige Datenbankdatei";

        codes[46] = -1005;
        msgs[46] = "Angegebene Datenbank konnte nicht gestartet werden: '%1' wurde mit einer anderen Softwareversion erstellt";

        codes[47] = -1004;
        msgs[47] = "Angegebene Datenbank konnte nicht gestartet werden: '%1' ist keine Datenbank";

        codes[48] = -1002;
        msgs[48] = "Die Option '%1' ist nicht bekannt";

        codes[49] = -984;
        msgs[49] = "Verschlüsselungs-DLL konnte nicht initialisiert werden: '%1'";

        codes[50] = -975;
        msgs[50] = "Falsche Datenträger-ID für '%1'";

        codes[51] = -974;
        msgs[51] = "Datei-I/O für '%1' fehlgeschlagen";

        codes[52] = -960;
        msgs[52] = "Dekomprimierungsfehler: %1";

        codes[53] = -959;
        msgs[53] = "Komprimierungsfehler: %1";

        codes[54] = -956;
        msgs[54] = "Informationen für Synchronisation sind unvollständig oder ungültig, prüfen Sie '%1'";

        codes[55] = -955;
        msgs[55] = "Diese Verbindung ist bereits vorhanden";

        codes[56] = -954;
        msgs[56] = "Die Datenbank '%1' wurde nicht gefunden";

        codes[57] = -953;
        msgs[57] = "Ein Schema-Upgrade ist derzeit nicht gestattet";

        codes[58] = -952;
        msgs[58] = "Status des letzten Synchronisations-Uploads ist unbekannt";

        codes[59] = -937;
        msgs[59] = "Ungültige Referenz oder Operationen im Zusammenhang mit Integritätsregel '%1'";

        codes[60] = -934;
        msgs[60] = "Angegebene Datenbank konnte nicht gestartet werden: Server muss einem Upgrade unterzogen werden, um die Datenbank %1 zu starten";

        codes[61] = -929;
        msgs[61] = "Integritätsregel '%1' nicht gefunden";

        codes[62] = -908;
        msgs[62] = "Ungültiger Vorgang für ein geschlossenes Objekt";

        codes[63] = -876;
        msgs[63] = "Client hat keinen Speicher mehr";

        // The marker %1 starts this text. Markers are not limited to the middle of a sentence, so
        // any code filling them in cannot assume leading text before the first one.
        codes[64] = -873;
        msgs[64] = "%1 gab mehrere Ergebnismengen zurück";

        codes[65] = -863;
        msgs[65] = "Gruppierte Abfrage enthält mehr als eine unterschiedliche Aggregatfunktion";

        codes[66] = -861;
        msgs[66] = "Aggregatausdruck '%1' enthält mehrere Spalten, von denen eine oder mehrere äußere Referenzen darstellen";

        codes[67] = -857;
        msgs[67] = "Synchronisation aufgrund eines Fehlers auf dem Server fehlgeschlagen: %1";

        codes[68] = -853;
        msgs[68] = "Cursor nicht in einem gültigen Status";

        codes[69] = -851;
        msgs[69] = "Entschlüsselungsfehler: %1";

        codes[70] = -840;
        msgs[70] = "Fehlerhafter oder fehlender Chiffrierschlüssel";

        codes[71] = -839;
        msgs[71] = "Download wegen Konflikt mit bestehenden Zeilen fehlgeschlagen";

        codes[72] = -831;
        msgs[72] = "Definition für Alias '%1' muss vor seiner ersten Referenz stehen";

        codes[73] = -830;
        msgs[73] = "Alias '%1' ist nicht eindeutig";

        codes[74] = -822;
        msgs[74] = "Tabelle '%1' ist bereits einbezogen";

        codes[75] = -817;
        msgs[75] = "Zu viele temporäre Tabellen in der Verbindung";

        codes[76] = -816;
        msgs[76] = "Angegebene Datenbankdatei wird bereits verwendet";

        codes[77] = -813;
        msgs[77] = "FOR UPDATE wurde fälschlicherweise für einen READ ONLY-Cursor angegeben.";

        codes[78] = -812;
        msgs[78] = "Die SELECT-Liste für die abgeleitete Tabelle '%1' enthält keine mit '%2' übereinstimmenden Ausdrücke";

        codes[79] = -794;
        msgs[79] = "Synchronisationsserver konnte das Einlesen der Daten nicht festschreiben";

        codes[80] = -771;
        msgs[80] = "Ereignis '%1' nicht gefunden";

        codes[81] = -760;
        msgs[81] = "Ungültiger SQL-Bezeichner";

        codes[82] = -749;
        msgs[82] = "Merkmal steht bei UltraLite nicht zur Verfügung";

        codes[83] = -735;
        msgs[83] = "Ungültiger Parameter";

        codes[84] = -689;
        msgs[84] = "Eingabeparameter-Index außerhalb des zulässigen Bereichs";

        codes[85] = -685;
        msgs[85] = "Ressource-Governor für '%1' überschritten";

        codes[86] = -683;
        msgs[86] = "Cursorname '%1' existiert bereits";

        codes[87] = -678;
        msgs[87] = "Indexname '%1' ist mehrdeutig";

        codes[88] = -651;
        msgs[88] = "Versuchtes Löschen der Datenbank '%1' fehlgeschlagen";

        codes[89] = -650;
        msgs[89] = "Indextyp-Angabe von '%1' ist ungültig";

        codes[90] = -645;
        msgs[90] = "Datenbankerstellung ist fehlgeschlagen: %1";

        codes[91] = -644;
        msgs[91] = "Ungültige Datenbank-Seitengröße";

        codes[92] = -642;
        msgs[92] = "Ungültiger SQL-Deskriptorname";

        codes[93] = -641;
        msgs[93] = "Zuordnungsfehler";

        codes[94] = -640;
        msgs[94] = "Ungültiger Deskriptor-Index";

        codes[95] = -638;
        msgs[95] = "Zeichenfolgendaten rechtsseitig gekürzt";

        codes[96] = -628;
        msgs[96] = "Nullteilungsfehler";

        codes[97] = -624;
        msgs[97] = "Ausdruck hat einen nicht unterstützten Datentyp";

        codes[98] = -621;
        msgs[98] = "'%1' konnte in der dynamischen Bibliothek '%2' nicht gefunden werden";

        codes[99] = -620;
        msgs[99] = "Dynamische Bibliothek '%1' konnte nicht geladen werden";

        // Index 100 holds -604. The next entry jumps to -309, because the table lists only codes
        // that have a text here, not every integer in the range. A lookup for a missing code such
        // as -400 therefore finds no exact match.
        codes[100] = -604;
        msgs[100] = "Ein DBSpace hat seine maximale Dateigröße erreicht";

        codes[101] = -602;
        msgs[101] = "Kein Zugriff auf Datei '%1' - %2";

        // The run from -309 to -300 ends each text with a note that the transaction was rolled
        // back. That note is plain text only; nothing in this method acts on it.
        codes[102] = -309;
        msgs[102] = "Speicherfehler - Transaktion wurde zurückgesetzt";

        codes[103] = -305;
        msgs[103] = "I/O-Fehler %1 - Transaktion wurde zurückgesetzt";

        codes[104] = -301;
        msgs[104] = "Interner Datenbankfehler %1 - Transaktion wurde zurückgesetzt";

        codes[105] = -300;
        msgs[105] = "Laufzeit-SQL-Fehler - %1";

        codes[106] = -299;
        msgs[106] = "Anweisung vom Benutzer unterbrochen";

        codes[107] = -281;
        msgs[107] = "Tabelle '%1' hat Publikationen";

        codes[108] = -280;
        msgs[108] = "Publikation '%1' nicht gefunden";

        codes[109] = -251;
        msgs[109] = "Fremdschlüssel '%1' für Tabelle '%2' dupliziert einen bestehenden Fremdschlüssel";

        codes[110] = -250;
        msgs[110] = "Bezeichner '%1' ist zu lang";

        codes[111] = -214;
        msgs[111] = "Tabelle wird benutzt";

        codes[112] = -210;
        msgs[112] = "Benutzer '%1' hat die Zeile in '%2' gesperrt";

        codes[113] = -208;
        msgs[113] = "Zeile seit dem letzten Lesen geändert - Vorgang abgebrochen";

        codes[114] = -207;
        msgs[114] = "Falsche Anzahl von Werten für INSERT";

        codes[115] = -201;
        msgs[115] = "Ungültige Einstellung für Option '%1'";

        codes[116] = -200;
        msgs[116] = "Ungültige Option '%1' - keine PUBLIC-Einstellung vorhanden";

        codes[117] = -199;
        msgs[117] = "INSERT/DELETE auf Cursor kann nur eine Tabelle ändern";

        codes[118] = -198;
        msgs[118] = "Primärschlüssel in der Tabelle '%1' wird vom Fremdschlüssel '%2' in der Tabelle '%3' referenziert";

        codes[119] = -197;
        msgs[119] = "Keine aktuelle Cursorzeile";

        codes[120] = -196;
        msgs[120] = "Index '%1' für Tabelle '%2' würde nicht eindeutig sein";

        codes[121] = -195;
        msgs[121] = "Spalte '%1' in Tabelle '%2' kann nicht NULL sein";

        codes[122] = -194;
        msgs[122] = "Kein Primärschlüsselwert für Fremdschlüssel '%1' in Tabelle '%2'";

        codes[123] = -193;
        msgs[123] = "Primärschlüssel für Tabelle '%1' ist nicht eindeutig: Primärschlüsselwert ('%2')";

        codes[124] = -190;
        msgs[124] = "Ausdruck kann nicht aktualisiert werden";

        codes[125] = -187;
        msgs[125] = "Unzulässiger Cursorvorgang wurde versucht";

        codes[126] = -186;
        msgs[126] = "Unterabfrage kann nicht mehr als eine Zeile zurückgeben";

        codes[127] = -183;
        msgs[127] = "Index '%1' kann nicht gefunden werden";

        codes[128] = -181;
        msgs[128] = "Keine Indikator-Variable für NULL-Ergebnis geliefert";

        codes[129] = -180;
        msgs[129] = "Cursor nicht offen";

        codes[130] = -172;
        msgs[130] = "Cursor bereits geöffnet";

        codes[131] = -170;
        msgs[131] = "Cursor wurde nicht deklariert";

        codes[132] = -163;
        msgs[132] = "Abgeleitete Tabelle '%1' hat keinen Namen für die Spalte %2";

        codes[133] = -162;
        // This is the only entry that uses four markers, %1 through %4. It mixes two type names, a
        // column name and a row number in one sentence. It has the highest marker count in the
        // table.
        msgs[133] = "Konvertierung von %1 in %2 nicht möglich. Ein fehlerhafter Wert wurde für Spalte '%3' in der Zeile %4 der Datendatei übergeben";

        codes[134] = -158;
        msgs[134] = "Wert %1 für Ziel außerhalb des Bereichs";

        codes[135] = -157;
        msgs[135] = "Umwandeln von %1 auf %2 nicht möglich";

        codes[136] = -156;
        msgs[136] = "Ungültiger Ausdruck bei '%1'";

        codes[137] = -155;
        msgs[137] = "Ungültige Hostvariable";

        codes[138] = -154;
        msgs[138] = "Falsche Anzahl von Parametern für Funktion '%1'";

        codes[139] = -153;
        msgs[139] = "SELECT-Listen in UNION, INTERSECT oder EXCEPT passen längenmäßig nicht zueinander";

        codes[140] = -152;
        msgs[140] = "Ungültige ORDER BY-Angabe";

        codes[141] = -151;
        msgs[141] = "Unterabfrage nur in einem Element der SELECT-Liste zulässig";

        codes[142] = -150;
        msgs[142] = "Ungültiger Gebrauch einer Aggregatfunktion";

        codes[143] = -149;
        msgs[143] = "Funktion oder Spaltenreferenz auf '%1' muss auch in einer GROUP BY-Klausel erscheinen";

        codes[144] = -148;
        msgs[144] = "Unbekannte Funktion '%1'";

        codes[145] = -145;
        msgs[145] = "Fremdschlüsselname '%1' nicht gefunden";

        codes[146] = -144;
        msgs[146] = "Spalte '%1' in mehr als einer Tabelle gefunden oder mehrmals in der SELECT-Liste verwendet - Korrelationsname erforderlich";

        codes[147] = -143;
        msgs[147] = "Spalte '%1' nicht gefunden";

        codes[148] = -141;
        msgs[148] = "Tabelle '%1' nicht gefunden";

        codes[149] = -140;
        msgs[149] = "Benutzer-ID '%1' ist nicht vorhanden";

        codes[150] = -134;
        msgs[150] = "Funktion '%1' ist nicht eingerichtet";

        codes[151] = -132;
        msgs[151] = "Fehler in der SQL-Anweisung";

        codes[152] = -131;
        msgs[152] = "Syntaxfehler bei '%1' %2";

        codes[153] = -130;
        msgs[153] = "Ungültige Anweisung";

        codes[154] = -127;
        msgs[154] = "Änderung der Spalte in einem Index nicht möglich";

        codes[155] = -126;
        msgs[155] = "Tabelle kann nicht zwei Primärschlüssel haben";

        codes[156] = -121;
        msgs[156] = "Berechtigung verweigert: %1";

        codes[157] = -118;
        msgs[157] = "Tabelle '%1' hat keinen Primärschlüssel";

        codes[158] = -113;
        msgs[158] = "Spalte '%1' im Fremdschlüssel hat eine andere Definition als der Primärschlüssel";

        codes[159] = -112;
        msgs[159] = "Tabelle hat bereits einen Primärschlüssel";

        codes[160] = -111;
        msgs[160] = "Indexname '%1' ist nicht eindeutig";

        codes[161] = -110;
        msgs[161] = "Element '%1' ist bereits vorhanden";

        codes[162] = -108;
        msgs[162] = "Verbindung nicht gefunden";

        codes[163] = -106;
        msgs[163] = "Transaktionslogdatei kann nicht geöffnet werden - %1.";

        codes[164] = -105;
        msgs[164] = "Datenbank kann nicht gestartet werden - %1";

        codes[165] = -103;
        msgs[165] = "Ungültige Benutzer-ID bzw. ungültiges Kennwort";

        codes[166] = -102;
        msgs[166] = "Grenzwert für Anzahl der Verbindungen zum Datenbankserver überschritten";

        codes[167] = -101;
        msgs[167] = "Keine Verbindung zu einer Datenbank vorhanden";

        codes[168] = -100;
        msgs[168] = "Datenbankserver nicht gefunden";

        codes[169] = -96;
        msgs[169] = "Datenbankserver läuft bereits";

        // The text after the colon carries two spaces before %1. They are kept exactly as written,
        // because the string is stored verbatim.
        codes[170] = -95;
        msgs[170] = "Fehler bei der syntaktischen Analyse:  %1";

        codes[171] = -87;
        msgs[171] = "Zum Start des Servers ist der Datenbankname erforderlich";

        codes[172] = -82;
        msgs[172] = "Angegebene Datenbank konnte nicht gestartet werden: %1";

        codes[173] = -78;
        msgs[173] = "Dynamischer Speicher erschöpft";

        codes[174] = -75;
        // Code -75 is the largest negative code and sits at index 174, the last of the 175
        // negative entries, which fill indices 0 to 174. The next index begins the positive codes.
        msgs[174] = "Angeforderter Start/Stopp der Datenbank abgelehnt";

        // Index 175 starts the positive codes. Under the usual SQLCODE convention, 100 reports
        // that no row was found and other positive values are warnings rather than errors.
        // Positive codes from here on must also stay in ascending order, above every negative one.
        codes[175] = 100;
        msgs[175] = "Zeile nicht gefunden";

        codes[176] = 101;
        msgs[176] = "Wert abgeschnitten";

        codes[177] = 111;
        msgs[177] = "Anweisung kann nicht ausgeführt werden";

        codes[178] = 130;
        msgs[178] = "Eine Zeile wurde gelöscht, da sie nicht in das neue Schema-Format konvertiert werden konnte.";

        codes[179] = 137;
        msgs[179] = "Zeile wurde aus Tabelle %1 gelöscht, um referenzielle Integrität zu bewahren";

        codes[180] = 138;
        msgs[180] = "Publikationsprädikate wurden nicht ausgewertet";

        codes[181] = 139;
        msgs[181] = "Option '%1' mehr als einmal angegeben";

        codes[182] = 140;
        // The text repeats index 26, which is stored under -1143. The positive code 140 and the
        // negative code -1143 therefore produce the same message.
        msgs[182] = "Verschlüsselung wurde nicht aktiviert";

        codes[183] = 143;
        msgs[183] = "Erneuter Versuch, von einer beschädigten Seite zu lesen (Seite '%1')";

        codes[184] = 144;
        msgs[184] = "Spiegeldatei erfordert höheren checksum_level-Wert";

        codes[185] = 145;
        msgs[185] = "Download von zwei Zeilen mit demselben Primärschlüssel für Tabelle '%1'";

        codes[186] = 146;
        msgs[186] = "Warteschlange '%1' für die Ereignisbenachrichtigung ist voll, Benachrichtigung verworfen";

        codes[187] = 147;
        msgs[187] = "Ereignisbenachrichtigung verloren auf Warteschlange '%1'";

        // Apart from the leading Warnung: prefix, the text matches index 18 for code -1263. The
        // prefix is the only wording that separates the warning from the error.
        codes[188] = 148;
        msgs[188] = "Warnung: Warteschlange '%1' für die Ereignisbenachrichtigung nicht gefunden";

        // Index 189 is the last slot, since the arrays have length 190. Another code above 150
        // would go at index 190 and needs both array sizes raised to 191. A code below 150 would
        // instead be inserted earlier, with the indices after it shifted.
        codes[189] = 150;
        msgs[189] = "Datenbank enthält keine zu synchronisierenden Tabellen";
    }
}
