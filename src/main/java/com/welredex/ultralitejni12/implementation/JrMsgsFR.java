/*
 * Fills a table of French-language SQL error and warning messages. loadErrMsgs allocates two
 * parallel arrays of 190 slots and hands them to the static fields JrMsgs._codes and JrMsgs._msgs.
 * It then writes each slot so that codes[i] holds a numeric SQL code and msgs[i] holds the text
 * for that code. The arrays are installed before they are filled; this works because the locals
 * and the static fields refer to the same array objects, so every later write is visible through
 * JrMsgs. The texts carry numbered placeholders such as %1 and %2 for arguments supplied
 * elsewhere.
 */
package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.SQLCode;

/**
 * Holds no state of its own and adds no members beyond the static loader below. Its whole effect
 * is the pair of arrays it leaves in the static fields of JrMsgs.
 */
public final class JrMsgsFR implements SQLCode
{
    /**
     * Each call builds a fresh pair of arrays and replaces whatever JrMsgs._msgs and JrMsgs._codes
     * held, so calling it twice leaves one 190-entry table, not two merged ones. The only failure
     * handled here is an OutOfMemoryError during allocation, which is passed to
     * JniException.outOfMemory. The throws clause lets any JniException raised from there leave
     * the method.
     */
    static void loadErrMsgs() throws JniException {
        // Both locals start as null so that they are definitely assigned on every path, including
        // the catch path. Without these initializers the uses after the try block would not
        // compile.
        String[] msgs = null;
        int[] codes = null;

        try {
            // 190 must be one more than the highest index written below, which is 189. To add a
            // message, raise this size and the codes size together; otherwise the new write fails
            // with ArrayIndexOutOfBoundsException. Lowering the size fails the same way at the
            // first index past the end.
            msgs = new String[190];
            codes = new int[190];
        }
        catch ( OutOfMemoryError e )
        {
            // An allocation failure for either array is caught here and routed through
            // JniException.outOfMemory instead of reaching the caller as an Error. If the second
            // allocation fails, the first array is already allocated but never published.
            JniException.outOfMemory();
        }

        // The arrays are published before any slot is written. Until the writes below finish, a
        // reader of these fields sees null entries in _msgs and zeros in _codes, which are Java's
        // default array values.
        JrMsgs._msgs = msgs;
        // _codes must receive the array paired with _msgs. Index i in one is meaningful only
        // together with index i in the other.
        JrMsgs._codes = codes;

        // Entries are in strictly ascending order of code, with no code repeated. The run goes
        // from -1625 at index 0 up to -75 at index 174, then from 100 at index 175 up to 150 at
        // index 189. Because each pair shares one index, inserting a message in order means
        // shifting both arrays together and renumbering every later index.
        codes[0] = -1625;
        msgs[0] = "Le fichier de déploiement de la base de données UltraLite est incorrect (code\u0020: %1, fichier\u0020: %2)";

        codes[1] = -1506;
        msgs[1] = "Classement inconnu \'%1\'";

        codes[2] = -1498;
        msgs[2] = "\'%1\' est une propriété inconnue";

        codes[3] = -1497;
        // Two quoted placeholders here; the escaped \' in this and other texts is an ordinary
        // apostrophe in the resulting string.
        msgs[3] = "La synchronisation a échoué car MobiLink a renvoyé l\'état d\'authentification \'%1\' avec la valeur \'%2\'";

        codes[4] = -1496;
        msgs[4] = "Erreur LOAD TABLE\u0020: Contenu incorrect trouvé à la ligne %1 du fichier de données";

        codes[5] = -1453;
        msgs[5] = "La colonne spatiale \'%1\' ne peut pas être incluse dans une clé primaire, ni dans un index unique";

        codes[6] = -1444;
        msgs[6] = "La transformation du SRID %1 en %2 n\'est pas supportée.";

        codes[7] = -1409;
        msgs[7] = "Système de référence spatiale inconnu (%1)";

        codes[8] = -1382;
        msgs[8] = "Le transfert a échoué en raison d\'une valeur de ligne incorrecte ou non supportée";

        codes[9] = -1328;
        msgs[9] = "La table \'%1\' doit être synchronisée pour figurer dans la publication \'%2\'";

        codes[10] = -1315;
        msgs[10] = "Le fichier script ne contient pas de délimiteur \"go\" d\'instruction sur une ligne distincte";

        codes[11] = -1313;
        msgs[11] = "Longueur de chaîne maximale dépassée";

        codes[12] = -1305;
        // This message takes three arguments, %1 through %3, each introduced by its own label in
        // the text.
        msgs[12] = "Erreur de communication MobiLink -- code\u0020: %1, paramètre\u0020: %2, code système\u0020: %3";

        codes[13] = -1277;
        msgs[13] = "Le paramètre \'%1\' ne peut pas être NULL";

        codes[14] = -1267;
        msgs[14] = "Le paramètre d\'événement \'%1\' est introuvable";

        codes[15] = -1266;
        msgs[15] = "Aucune notification dans le délai imparti pour la file d\'attente \'%1\'";

        codes[16] = -1265;
        msgs[16] = "L\'objet d\'événement nommé \'%1\' existe déjà";

        codes[17] = -1264;
        msgs[17] = "Nom d\'objet d\'événement \'%1\' incorrect";

        codes[18] = -1263;
        msgs[18] = "La file d\'attente des notifications d\'événement \'%1\' est introuvable";

        codes[19] = -1230;
        msgs[19] = "Trop de curseurs sont ouverts";

        codes[20] = -1224;
        // Placeholders are numbered, not positional: here %2 appears before %1 in the text, so
        // whatever fills them must match by number. The same reversed order occurs at indexes 112
        // and 132.
        msgs[20] = "Le paramètre \'%2\' du profil de synchronisation \'%1\' est incorrect";

        codes[21] = -1223;
        msgs[21] = "Le profil de synchronisation \'%1\' existe déjà";

        codes[22] = -1217;
        msgs[22] = "Le profil de synchronisation \'%1\' est introuvable";

        codes[23] = -1198;
        msgs[23] = "L\'utilisateur \"%1\" existe déjà";

        codes[24] = -1186;
        msgs[24] = "Echec de la validation de page de base de données, code\u0020: %1";

        codes[25] = -1185;
        msgs[25] = "Echec de la validation d\'index pour la table %1, index %2, code\u0020: %3";

        codes[26] = -1143;
        msgs[26] = "Le cryptage n\'a pas été activé.";

        codes[27] = -1138;
        msgs[27] = "Le miroir \'%1\' ne correspond pas à la base de données \'%2\'";

        codes[28] = -1132;
        msgs[28] = "Risque de dépassement de la taille de ligne maximale pour la table \'%1\'";

        codes[29] = -1118;
        msgs[29] = "Impossible de modifier l\'ID distant MobiLink lorsque l\'état du dernier téléchargement est inconnu";

        codes[30] = -1117;
        msgs[30] = "Une ligne ne peut pas être stockée car sa taille est supérieure à la taille de page de la base de données";

        codes[31] = -1112;
        msgs[31] = "Le volume indiqué pour le système de fichiers est introuvable pour la base de données \'%1\'";

        codes[32] = -1111;
        msgs[32] = "Les informations sur la synchronisation n\'ont pas été fournies";

        codes[33] = -1110;
        msgs[33] = "La synchronisation UltraLite ne peut pas aboutir car une autre synchronisation est en cours";

        codes[34] = -1109;
        msgs[34] = "Impossible d\'effectuer l\'opération demandée depuis que cette base de données utilise le cryptage sans clé";

        codes[35] = -1108;
        msgs[35] = "Impossible d\'accéder au système de fichiers sur l\'appareil";

        codes[36] = -1107;
        msgs[36] = "Trop de références à un objet BLOB";

        codes[37] = -1106;
        msgs[37] = "Trop de publications spécifiées pour l\'opération";

        codes[38] = -1104;
        msgs[38] = "Il y a trop d\'utilisateurs dans la base de données";

        codes[39] = -1103;
        msgs[39] = "Aucun transfert partiel n\'a été trouvé";

        codes[40] = -1102;
        msgs[40] = "Impossible de retenter le transfert car le téléchargement n\'est pas terminé";

        codes[41] = -1101;
        msgs[41] = "La colonne \'%1\' n\'appartient à aucun index de la table qui la contient";

        codes[42] = -1100;
        msgs[42] = "L\'opération a échoué car le type de la colonne \'%1\' ne prend pas en charge les flux en continu";

        codes[43] = -1092;
        msgs[43] = "La méthode que vous avez tenté d\'appeler n\'a pas été activée pour votre application";

        codes[44] = -1053;
        msgs[44] = "\'%1\' est une valeur incorrecte pour \'%2\'";

        codes[45] = -1006;
        // Codes -1006, -1005 and -1004 share the same opening phrase and each names the database
        // through %1. Only the reason after the colon differs.
        msgs[45] = "Impossible de démarrer la base de données spécifiée\u0020: \'%1\' n\'est pas un fichier de base de données correct";

        codes[46] = -1005;
        msgs[46] = "Impossible de démarrer la base de données spécifiée\u0020: \'%1\' a été créé dans une autre version du logiciel";

        codes[47] = -1004;
        msgs[47] = "Impossible de démarrer la base de données spécifiée\u0020: \'%1\' n\'est pas une base de données";

        codes[48] = -1002;
        msgs[48] = "L\'option \'%1\' n\'est pas reconnue";

        codes[49] = -984;
        msgs[49] = "La DLL de cryptage \'%1\' n\'a pas pu être initialisée";

        codes[50] = -975;
        msgs[50] = "ID de volume incorrect pour \'%1\'";

        codes[51] = -974;
        msgs[51] = "L\'E/S du fichier a échoué pour \'%1\'";

        codes[52] = -960;
        msgs[52] = "Erreur de décompactage\u0020: %1";

        codes[53] = -959;
        msgs[53] = "Erreur de compactage\u0020: %1";

        codes[54] = -956;
        msgs[54] = "Les informations relatives à la synchronisation sont incomplètes ou incorrectes, vérifiez \'%1\'";

        codes[55] = -955;
        msgs[55] = "Cette connexion existe déjà";

        codes[56] = -954;
        msgs[56] = "Impossible de trouver la base de données \'%1\'";

        codes[57] = -953;
        msgs[57] = "La mise à jour d\'un schéma n\'est actuellement pas autorisée";

        codes[58] = -952;
        msgs[58] = "L\'état du dernier téléchargement de synchronisation est inconnu";

        codes[59] = -937;
        msgs[59] = "Référence ou opération incorrecte pour la contrainte \'%1\'";

        codes[60] = -934;
        msgs[60] = "Impossible de démarrer la base de données spécifiée\u0020: le serveur doit être mis à niveau pour démarrer la base %1";

        codes[61] = -929;
        msgs[61] = "La contrainte \'%1\' est introuvable";

        codes[62] = -908;
        msgs[62] = "Une opération incorrecte a été effectuée sur un objet fermé";

        codes[63] = -876;
        msgs[63] = "Mémoire insuffisante sur le client";

        codes[64] = -873;
        // Here %1 starts the sentence and is not quoted, unlike most placeholders in this table.
        msgs[64] = "%1 a renvoyé plusieurs jeux de résultats";

        codes[65] = -863;
        msgs[65] = "La requête groupée contient plusieurs fonctions d\'agrégat DISTINCT";

        codes[66] = -861;
        msgs[66] = "L\'expression d\'agrégat \'%1\' contient plusieurs colonnes dont certaines sont des références externes";

        codes[67] = -857;
        msgs[67] = "La synchronisation a échoué en raison d\'une erreur sur le serveur: %1";

        codes[68] = -853;
        msgs[68] = "L\'état du curseur n\'est pas correct";

        codes[69] = -851;
        msgs[69] = "Erreur de décryptage\u0020: %1";

        codes[70] = -840;
        msgs[70] = "Clé de cryptage incorrecte ou manquante";

        codes[71] = -839;
        msgs[71] = "Le transfert a échoué en raison de conflits avec les lignes existantes.";

        codes[72] = -831;
        msgs[72] = "La définition pour l\'alias \'%1\' doit apparaître avant sa première référence";

        codes[73] = -830;
        msgs[73] = "L\'alias \'%1\' n\'est pas unique";

        codes[74] = -822;
        msgs[74] = "La table \'%1\' est déjà incluse";

        codes[75] = -817;
        msgs[75] = "Trop de tables temporaires dans la connexion";

        codes[76] = -816;
        msgs[76] = "Le fichier de base de données spécifié est déjà en cours d\'utilisation.";

        codes[77] = -813;
        msgs[77] = "FOR UPDATE a été incorrectement spécifié pour un curseur READ ONLY.";

        codes[78] = -812;
        msgs[78] = "La liste SELECT de la table sous-jacente \'%1\' ne contient aucune expression correspondant à \'%2\'";

        codes[79] = -794;
        msgs[79] = "La validation du téléchargement par le serveur de synchronisation a échoué";

        codes[80] = -771;
        msgs[80] = "L\'événement \'%1\' est introuvable";

        codes[81] = -760;
        msgs[81] = "Identificateur SQL incorrect";

        codes[82] = -749;
        msgs[82] = "Fonctionnalité non disponible avec UltraLite";

        codes[83] = -735;
        msgs[83] = "Le paramètre est incorrect";

        codes[84] = -689;
        msgs[84] = "L\'index du paramètre d\'entrée se situe hors de l\'intervalle admis";

        codes[85] = -685;
        msgs[85] = "La limite du gestionnaire de ressources de \'%1\' a été dépassée";

        codes[86] = -683;
        msgs[86] = "Le curseur nommé \'%1\' existe déjà";

        codes[87] = -678;
        msgs[87] = "Le nom d\'index \'%1\' est ambigu";

        codes[88] = -651;
        msgs[88] = "Une tentative de suppression de la base de données \'%1\' a échoué";

        codes[89] = -650;
        msgs[89] = "La spécification de type d\'index de \'%1\' est incorrecte";

        codes[90] = -645;
        msgs[90] = "Impossible de créer la base de données\u0020: %1";

        codes[91] = -644;
        msgs[91] = "La taille de page de la base de données est incorrecte";

        codes[92] = -642;
        msgs[92] = "Le nom de descripteur SQL est incorrect";

        codes[93] = -641;
        msgs[93] = "Une erreur est survenue dans l\'affectation";

        codes[94] = -640;
        msgs[94] = "L\'index de descripteur est incorrect";

        codes[95] = -638;
        msgs[95] = "Des données de type chaîne sont tronquées à droite";

        codes[96] = -628;
        msgs[96] = "Une division par zéro a été effectuée";

        codes[97] = -624;
        msgs[97] = "Le type de données de l\'expression n\'est pas supporté";

        codes[98] = -621;
        msgs[98] = "\'%1\' est introuvable dans la bibliothèque dynamique \'%2\'";

        codes[99] = -620;
        msgs[99] = "La bibliothèque dynamique \'%1\' n\'a pas pu être chargée";

        codes[100] = -604;
        msgs[100] = "Un dbspace a atteint sa taille de fichier maximale";

        codes[101] = -602;
        msgs[101] = "Impossible d\'ouvrir le fichier \'%1\' -- %2";

        codes[102] = -309;
        msgs[102] = "Erreur de mémoire -- transaction annulée";

        codes[103] = -305;
        msgs[103] = "Erreur d\'E/S %1 -- la transaction a été annulée";

        codes[104] = -301;
        msgs[104] = "Une erreur interne est survenue dans la base de données %1 -- la transaction a été annulée";

        codes[105] = -300;
        // The doubled spaces around -- in this text are stored exactly as written. They do not
        // follow the single spacing used in other entries.
        msgs[105] = "Une erreur SQL est survenue à l\'exécution  --  %1";

        codes[106] = -299;
        msgs[106] = "L\'instruction a été interrompue par l\'utilisateur";

        codes[107] = -281;
        msgs[107] = "La table \'%1\' contient des publications";

        codes[108] = -280;
        msgs[108] = "La publication \'%1\' est introuvable";

        codes[109] = -251;
        msgs[109] = "La clé étrangère \'%1\' de la table \'%2\' est le double d\'une clé étrangère existante";

        codes[110] = -250;
        msgs[110] = "L\'identificateur \'%1\' est trop long";

        codes[111] = -214;
        msgs[111] = "Cette table est actuellement utilisée";

        codes[112] = -210;
        msgs[112] = "La ligne dans \'%2\' de l\'utilisateur \'%1\' est verrouillée";

        codes[113] = -208;
        msgs[113] = "La ligne a été modifiée depuis sa dernière lecture -- l\'opération est annulée";

        codes[114] = -207;
        msgs[114] = "Le nombre de valeurs spécifiées pour INSERT est erroné";

        codes[115] = -201;
        msgs[115] = "La configuration de l\'option \'%1\' est incorrecte";

        codes[116] = -200;
        msgs[116] = "L\'option \'%1\' est incorrecte -- il n\'existe aucun paramètre PUBLIC";

        codes[117] = -199;
        msgs[117] = "INSERT/DELETE sur le curseur ne peut modifier qu\'une seule table";

        codes[118] = -198;
        msgs[118] = "La clé primaire de la ligne de la table \'%1\' est référencée par la clé étrangère \'%2\' dans la table \'%3\'";

        codes[119] = -197;
        msgs[119] = "Aucune ligne de curseur n\'est actuellement sélectionnée";

        codes[120] = -196;
        msgs[120] = "L\'index \'%1\' de la table \'%2\' ne serait pas unique";

        codes[121] = -195;
        msgs[121] = "La colonne \'%1\' de la table \'%2\' ne peut pas contenir la valeur NULL";

        codes[122] = -194;
        msgs[122] = "Aucune valeur n\'a été spécifiée pour la clé primaire de la clé étrangère \'%1\' dans la table \'%2\'";

        codes[123] = -193;
        msgs[123] = "La clé primaire de la table \'%1\' n\'est pas unique : valeur de la clé primaire \'%2\'";

        codes[124] = -190;
        msgs[124] = "Une expression ne peut pas être mise à jour";

        codes[125] = -187;
        msgs[125] = "Tentative d\'opération sur le curseur incorrecte";

        codes[126] = -186;
        msgs[126] = "Une sous-requête ne peut pas renvoyer plusieurs lignes";

        codes[127] = -183;
        msgs[127] = "L\'index \'%1\' est introuvable";

        codes[128] = -181;
        msgs[128] = "Aucune variable d\'indicateur n\'a été fournie pour le résultat NULL";

        codes[129] = -180;
        msgs[129] = "Le curseur n\'est pas ouvert";

        codes[130] = -172;
        msgs[130] = "Le curseur est déjà ouvert";

        codes[131] = -170;
        msgs[131] = "Le curseur n\'a pas été déclaré";

        codes[132] = -163;
        msgs[132] = "La colonne %2 de la table sous-jacente \'%1\' n\'a pas de nom";

        codes[133] = -162;
        // This is the only entry with four placeholders, %1 through %4. Any formatter applied to
        // it must handle a fourth argument.
        msgs[133] = "Impossible de convertir %1 en %2. La valeur incorrecte a été fournie pour la colonne \'%3\' de la ligne %4 du fichier de données.";

        codes[134] = -158;
        msgs[134] = "La valeur %1 se situe hors de l\'intervalle admis pour la cible";

        codes[135] = -157;
        msgs[135] = "Impossible de convertir %1 en %2";

        codes[136] = -156;
        msgs[136] = "L\'expression près de \'%1\' est incorrecte";

        codes[137] = -155;
        msgs[137] = "La variable d\'hôte est incorrecte";

        codes[138] = -154;
        msgs[138] = "Le nombre de paramètres de la fonction \'%1\' est incorrect";

        codes[139] = -153;
        msgs[139] = "Les listes de sélection dans UNION, INTERSECT ou EXCEPT ne sont pas de la même longueur";

        codes[140] = -152;
        msgs[140] = "Spécification d\'ORDER BY incorrecte";

        codes[141] = -151;
        msgs[141] = "La sous-requête ne permet de choisir qu\'un seul élément dans la liste SELECT";

        codes[142] = -150;
        msgs[142] = "L\'utilisation de la fonction d\'agrégat est incorrecte";

        codes[143] = -149;
        msgs[143] = "La fonction ou la référence de colonne à \'%1\' doit également figurer dans la clause GROUP BY";

        codes[144] = -148;
        msgs[144] = "La fonction \'%1\' est inconnue";

        codes[145] = -145;
        msgs[145] = "La clé étrangère \'%1\' est introuvable";

        codes[146] = -144;
        msgs[146] = "La colonne \'%1\' a été trouvée dans plusieurs tables ou elle est utilisée plusieurs fois dans la liste SELECT -- un alias est requis";

        codes[147] = -143;
        msgs[147] = "La colonne \'%1\' est introuvable";

        codes[148] = -141;
        msgs[148] = "La table \'%1\' est introuvable";

        codes[149] = -140;
        msgs[149] = "L\'ID utilisateur \'%1\' n\'existe pas";

        codes[150] = -134;
        msgs[150] = "La fonction \'%1\' n\'est pas implémentée";

        codes[151] = -132;
        msgs[151] = "L\'instruction SQL est erronée";

        codes[152] = -131;
        msgs[152] = "Il y a une erreur de syntaxe près de \'%1\' %2";

        codes[153] = -130;
        msgs[153] = "L\'instruction est incorrecte";

        codes[154] = -127;
        msgs[154] = "Impossible de modifier une colonne qui fait partie d\'un index";

        codes[155] = -126;
        msgs[155] = "La table ne peut pas avoir deux clés primaires";

        codes[156] = -121;
        msgs[156] = "Autorisation refusée : %1";

        codes[157] = -118;
        msgs[157] = "La table \'%1\' ne possède pas de clé primaire";

        codes[158] = -113;
        msgs[158] = "La définition de la colonne \'%1\' de la clé étrangère est différente de celle de la clé primaire";

        codes[159] = -112;
        msgs[159] = "La table possède déjà une clé primaire";

        codes[160] = -111;
        msgs[160] = "Le nom d\'index \'%1\' n\'est pas unique";

        codes[161] = -110;
        msgs[161] = "L\'élément \'%1\' existe déjà";

        codes[162] = -108;
        msgs[162] = "La connexion est introuvable";

        codes[163] = -106;
        msgs[163] = "Impossible d\'ouvrir le journal de transactions -- %1";

        codes[164] = -105;
        msgs[164] = "Impossible de démarrer la base de données -- %1";

        codes[165] = -103;
        msgs[165] = "Le mot de passe ou l\'ID utilisateur est incorrect";

        codes[166] = -102;
        msgs[166] = "La limite de connexion au serveur de base de données est dépassée";

        codes[167] = -101;
        msgs[167] = "Il n\'y a pas de connexion à une base de données";

        codes[168] = -100;
        msgs[168] = "Le serveur de base de données est introuvable";

        codes[169] = -96;
        msgs[169] = "Le serveur de base de données est déjà en cours d\'exécution";

        codes[170] = -95;
        msgs[170] = "Erreur d\'analyse\u0020: %1";

        codes[171] = -87;
        msgs[171] = "Le nom de la base de données est requis pour pouvoir démarrer le serveur";

        codes[172] = -82;
        // Code -82 has the same opening phrase as -1006, -1005 and -1004. Its only detail is the
        // single argument %1, so the specific reasons live under the other codes.
        msgs[172] = "Impossible de démarrer la base de données spécifiée\u0020: %1";

        codes[173] = -78;
        msgs[173] = "La mémoire dynamique est épuisée";

        codes[174] = -75;
        msgs[174] = "La demande de démarrage/d\'arrêt de la base de données a été refusée";

        // Index 175 begins the 15 positive codes. Under the SQLCODE convention, negative values
        // mark errors and positive values mark warnings or conditions. Code 100 means no row was
        // found, which matches this text.
        codes[175] = 100;
        msgs[175] = "La ligne est introuvable";

        codes[176] = 101;
        msgs[176] = "La valeur est tronquée";

        codes[177] = 111;
        msgs[177] = "L\'instruction ne peut pas être exécutée";

        codes[178] = 130;
        msgs[178] = "Une ligne a été supprimée car elle n\'a pas pu être convertie dans le nouveau format de schéma";

        codes[179] = 137;
        msgs[179] = "La ligne a été supprimée de la table %1 pour préserver l\'intégrité référentielle";

        codes[180] = 138;
        msgs[180] = "Les prédicats de publication n\'ont pas été évalués";

        codes[181] = 139;
        msgs[181] = "L\'option \'%1\' est spécifiée plusieurs fois";

        // This text is identical to the one stored for -1143 at index 26. The two entries are told
        // apart only by their codes, one negative and one positive.
        codes[182] = 140;
        msgs[182] = "Le cryptage n\'a pas été activé.";

        codes[183] = 143;
        msgs[183] = "Nouvelle tentative de lecture de la page altérée (page \'%1\')";

        codes[184] = 144;
        msgs[184] = "Le fichier miroir nécessite un niveau_checksum plus élevé.";

        codes[185] = 145;
        // This and the next three entries (145 through 148) are consecutive codes. Each of them
        // uses %1 for a table or queue name.
        msgs[185] = "Deux lignes associées à la même clé primaire ont été transférées pour la table \'%1\'";

        codes[186] = 146;
        msgs[186] = "La file d\'attente des notifications d\'événement \'%1\' est saturée ; la notification est ignorée";

        codes[187] = 147;
        msgs[187] = "Des notifications d\'événement présentes dans la file d\'attente \'%1\' ont été perdues";

        codes[188] = 148;
        msgs[188] = "Avertissement relatif à la file d\'attente des notifications d\'événement \'%1\' introuvable";

        // Index 189 is the last slot, so the 190 allocated slots are exactly filled. Every index
        // from 0 to 189 is written once, and none is left null or zero when the method returns
        // normally.
        codes[189] = 150;
        msgs[189] = "La base de données ne contient aucune table à synchroniser";

    }
}
