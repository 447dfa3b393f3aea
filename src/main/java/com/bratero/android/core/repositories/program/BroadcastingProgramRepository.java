/*
 * Wraps another ProgramRepository and announces filter changes. Every call is passed to the inner
 * repository, and setProgramFilter also sends a broadcast with ACTION_PROGRAM_FILTER_UPDATED when
 * the stored filter actually changed. Storing a program or resetting its timestamp never
 * broadcasts.
 */
package com.bratero.android.core.repositories.program;

import androidx.annotation.NonNull;

import com.bratero.android.utils.SharedHelpers;
import com.bratero.android.core.data.api.program.Program;
import com.bratero.android.core.data.filters.ProgramFilter;
import com.bratero.android.utils.broadcast.BroadcastUtils;

public class BroadcastingProgramRepository implements ProgramRepository {

    //region final

    private static final String TAG = "BroadcastingProgramRepository";

    /**
     * Action name built from TAG, which listeners use to recognise filter updates.
     */
    public static final String ACTION_PROGRAM_FILTER_UPDATED = SharedHelpers.concat(TAG, ".ACTION_PROGRAM_FILTER_UPDATED");

    //endregion

    //region Variables

    @NonNull
    private final ProgramRepository innerRepository;

    //endregion

    //region Constructor

    public BroadcastingProgramRepository(@NonNull ProgramRepository innerRepository) {
        this.innerRepository = innerRepository;
    }

    //endregion

    //region Program Repository Interface

    @Override
    public Program getProgram() {
        return innerRepository.getProgram();
    }

    @Override
    public ProgramFilter getProgramFilter() {
        return innerRepository.getProgramFilter();
    }

    @Override
    public int lastUpdate() {
        return innerRepository.lastUpdate();
    }

    @Override
    public void resetLastUpdate() {
        innerRepository.resetLastUpdate();
    }

    @Override
    public void setProgram(Program program) {
        innerRepository.setProgram(program);
    }

    @Override
    public void setProgramFilter(ProgramFilter programFilter) {
        // The previous filter must be read before the inner set, or the comparison would always
        // see the new value. Filters are enum constants, so identity comparison is exact: setting
        // ALL when ALL is already stored sends nothing.
        ProgramFilter previousFilter = innerRepository.getProgramFilter();
        innerRepository.setProgramFilter(programFilter);

        // Only notify if the value changed
        if (previousFilter != programFilter) {
            BroadcastUtils.broadcast(ACTION_PROGRAM_FILTER_UPDATED);
        }
    }

    //endregion
}
