/*
 * ViewModel that keeps the pass-code repository passed to its constructor and hands it out through
 * a getter; it holds no other state.
 */
package com.zalrebex.project;

import androidx.lifecycle.ViewModel;

import com.zalrebex.project.core.data.passCodeData.PassCodeRepository;

public class PassCodeViewModel extends ViewModel {

    private final PassCodeRepository repository;

    public PassCodeViewModel(PassCodeRepository repository) {
        super();
        this.repository = repository;
    }

    public final PassCodeRepository getRepository() {
        return repository;
    }
}
