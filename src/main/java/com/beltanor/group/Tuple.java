package com.beltanor.group;

/**
 * One distinct time of the survival table: the time, the events (status 1.0) and the censored
 * rows seen at that time.
 */
class Tuple {
    final double key;
    int cnt_d;
    int cnt_c;

    Tuple(double time, double status) {
        key = time;
        if (status == 1.0)
            cnt_d = 1;
        else
            cnt_c = 1;
    }
}
