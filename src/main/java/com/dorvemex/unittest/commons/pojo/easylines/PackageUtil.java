/*
 * Finds top-level, non-test classes in the given packages. Each package name becomes a resource
 * path, the context class loader locates its directory, and the .class files listed there are
 * loaded by name. getAllClasses drives the walk and joins each package's results in input order. A
 * package whose directory cannot be resolved adds no classes rather than raising an error.
 */
package com.dorvemex.unittest.commons.pojo.easylines;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An util to provide information for package.
 */
public final class PackageUtil {

    private PackageUtil() {
        throw new AssertionError();
    }

    public static List<Class> getAllClasses(List<String> packages) {

        List<Class> classes = new ArrayList<>();

        for (String packageName : packages) {
            // For example, com.freedom.freeware becomes com/freedom/freeware, the slash form that
            // getResource expects.
            String pkgDir = packageName.replaceAll("\\.", "/");
            classes.addAll(getPackageClasses(pkgDir));
        }
        return classes;
    }

    private static List<Class> getPackageClasses(String pkgDir) {
        try {
            File directory = getPackageHandle(pkgDir);
            if (directory.isDirectory()) {
                return getClassesFromPackage(pkgDir, directory);
            }
            return Collections.emptyList();
        } catch (ClassNotFoundException e){
            return Collections.emptyList();
        }
    }

    private static List<Class> getClassesFromPackage(String pkgDir, File directory) throws ClassNotFoundException {
        List<Class> classes = new ArrayList<>();
        String[] files = directory.list();

        for (String file : files) {
            String packageName = pkgDir.replace('/', '.');
            if (isEligible(file)) {
                classes.add(
                        Class.forName(packageName + '.' + file.substring(0,
                                file.length() - 6))
                );
            }
        }
        return classes;
    }

    private static boolean isEligible(String file) {
        // Rejects nested and anonymous classes, whose file names contain $. It also rejects any
        // class whose base name ends with Test, such as UserTest.class.
        return file.endsWith(".class")
                && ! file.contains("$")
                && ! file.substring(0, file.indexOf(".class"))
                        .endsWith("Test");
    }

    private static File getPackageHandle(String pkgDir) throws ClassNotFoundException {
        URL packageURL = Thread.currentThread()
                .getContextClassLoader()
                .getResource(pkgDir);
        if (null == packageURL) {
            throw new ClassNotFoundException(
                    "Package dir: `" + pkgDir + "` is not accessible."
            );
        }
        File directory = new File(URI.create(packageURL.toString()).getSchemeSpecificPart());
        // Swaps test-classes for classes in the path, so listing reads the production output
        // directory even when the resource resolved under the test output.
        String productionDirectoryPath = directory.getAbsolutePath().replaceAll("test-classes", "classes");
        return new File(productionDirectoryPath);
    }
}
