/*
 * Stores the current program, its last-update value and the selected program filter; implemented
 * over preferences and by a broadcasting wrapper.
 */
package com.bratero.android.core.repositories.program;

import com.bratero.android.core.data.api.program.Program;
import com.bratero.android.core.data.filters.ProgramFilter;

public interface ProgramRepository {

    Program getProgram();

    ProgramFilter getProgramFilter();

    int lastUpdate();

    void resetLastUpdate();

    void setProgram(Program program);

    void setProgramFilter(ProgramFilter programFilter);

}
