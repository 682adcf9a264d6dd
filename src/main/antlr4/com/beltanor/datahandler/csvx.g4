grammar csvx;

// A header row of quoted names, then rows of comma-separated fields. Blank lines and a missing
// newline at the end of the last row are allowed.
file : NL? hdr? row ({_input.LA(2) != EOF}? NL row)* NL? EOF ;
hdr : STRING (COMMA STRING)* NL ;
row : field (COMMA field)* ;
field : (INT | NUMBER | DATE | STRING | TEXT)? ;

// LoadArray types a column by the first token of its field: INT (6) and NUMBER (9) give a number
// column, DATE (10) a date column, STRING (8) and TEXT (11) a string column. Token types follow
// the order of the rules, so the order below is fixed. UNUSED4, UNUSED5 and UNUSED7 only hold
// their numbers: COMMA always matches first, so they never make a token.
COMMA : ',' ;
NL : ([ \t]* '\r'? '\n')+ ;
WS : [ \t]+ -> channel(HIDDEN) ;
UNUSED4 : ',' ;
UNUSED5 : ',' ;
INT : SIGN? DIGIT+ ;
UNUSED7 : ',' ;
STRING : '"' (~'"' | '""')* '"' ;
NUMBER : SIGN? (DIGIT+ '.' DIGIT* | '.' DIGIT+ | DIGIT+) ([eE] SIGN? DIGIT+)? ;
DATE : (DIGIT DIGIT DIGIT DIGIT '-' DIGIT DIGIT? '-' DIGIT DIGIT?
        | DIGIT DIGIT? '/' DIGIT DIGIT? '/' DIGIT DIGIT DIGIT DIGIT) (' '+ TIME)?
     | TIME ;
TEXT : ~[,\r\n" \t] (~[,\r\n]* ~[,\r\n \t])? ;

fragment SIGN : [+-] ;
fragment DIGIT : [0-9] ;
fragment TIME : DIGIT DIGIT? ':' DIGIT DIGIT (':' DIGIT DIGIT)? ;
