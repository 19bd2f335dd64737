package com.prineVio.ichframework.inbox;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ViewModelUtils {

    /** The fragment's view model of the given class, made once for the fragment's lifetime. */
    public static ViewModel registerViewModel(Fragment fragment, Class<? extends ViewModel> modelClass) {
        return new ViewModelProvider(fragment, new ViewModelProvider.AndroidViewModelFactory(
                fragment.requireActivity().getApplication())).get(modelClass);
    }
}
