/*
 * Merges the per-module mappers into one. The constructor registers the app module's mapper, and
 * addMapper walks each mapper's dependencies depth-first, so mMappers ends up in registration
 * order with one instance per class. Every lookup asks the mappers in that order and returns the
 * first answer that is not null, or not 0 for layout ids.
 */
package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's mapper that DataBindingUtil starts from: the app module's mapper and, through
 * collectDependencies, the mappers of the modules it depends on, each added once.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Lookups follow this order, so if two modules answer for the same layout id or tag, the one
   * registered earlier wins.
   */
  private final List<DataBinderMapper> mMappers = new ArrayList<DataBinderMapper>();

  /**
   * Keyed by class rather than by instance, so a mapper that several modules list as a dependency
   * is added only once.
   */
  private final Set<Class<? extends DataBinderMapper>> mExistingMappers = new HashSet<Class<? extends DataBinderMapper>>();

  DataBinderMapperImpl() {
    addMapper(new com.selbevan.doctor.doctorApp.DataBinderMapperImpl());
  }

  private void addMapper(DataBinderMapper mapper) {
    // Set.add returns false for a class already present. That skips duplicates and also ends
    // recursion on a cycle: if A lists B and B lists A, B's call for A returns at once.
    if (mExistingMappers.add(mapper.getClass())) {
      mMappers.add(mapper);
      for (DataBinderMapper dependency : mapper.collectDependencies()) {
        addMapper(dependency);
      }
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    for (DataBinderMapper mapper : mMappers) {
      ViewDataBinding result = mapper.getDataBinder(bindingComponent, view, layoutId);
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    for (DataBinderMapper mapper : mMappers) {
      ViewDataBinding result = mapper.getDataBinder(bindingComponent, views, layoutId);
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 means the mapper does not know the tag, so the search moves on to the next mapper.
    for (DataBinderMapper mapper : mMappers) {
      int result = mapper.getLayoutId(tag);
      if (result != 0) {
        return result;
      }
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    for (DataBinderMapper mapper : mMappers) {
      String result = mapper.convertBrIdToString(id);
      if (result != null) {
        return result;
      }
    }
    return null;
  }
}
