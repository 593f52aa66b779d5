/*
 * Registers the Java implementations of the FileTest predicates on a Ruby module while the runtime
 * boots. Each predicate goes through the same steps in populate. It wraps a RubyFileTest static
 * method in a JavaMethod, sets its arity and call configuration, and binds it to the Java target
 * by name and signature. The wrapper is then installed under one or two Ruby names on the module
 * itself, and a variant built by populateModuleMethod is installed on the module's singleton
 * class. After the always-present set, the runtime gets a Java-name to Ruby-name entry for each
 * primary name. Two more predicates, with their entries, are added only when the configured
 * compatibility version is 1.9 or both.
 */
package org.jruby.gen;

import org.jruby.CompatVersion;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyFileTest;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * TypePopulator subclass whose one method does all the registration for the FileTest module passed
 * in, using the wrapper classes under org.jruby.
 */
public class org$jruby$RubyFileTest$Populator extends TypePopulator {
    /**
     * Every install below goes through addMethodAtBootTimeOnly, on cls for the instance side and
     * on its singleton class for calls on the module itself. The names given there are the exact
     * Ruby-visible names, including the trailing question mark.
     */
    @Override
    public void populate(RubyModule cls, Class clazz) {
        // Holds only the singleton-class variant of the predicate currently being registered. It
        // is overwritten by each block, so each value is used on the lines right after it is
        // assigned.
        DynamicMethod moduleMethod;
        // Fetched once and shared by every block. Methods added here are the ones Ruby code
        // reaches as FileTest.name?(path), while those added to cls are seen by objects whose
        // class includes the module.
        RubyClass singletonClass = cls.getSingletonClass();
        // Read once from the runtime's instance configuration. It is consulted only by the branch
        // at the end, which decides whether world_writable? and world_readable? exist.
        CompatVersion compatVersion = cls.getRuntime().getInstanceConfig().getCompatVersion();
        // Used only for the addBoundMethod calls after the method installs.
        Ruby runtime = cls.getRuntime();
            
        // The wrapper is created public. populateMethod then gives it arity 1 and the Java method
        // name that matches the setNativeCall target below.
        JavaMethod executable_real_p = new org.jruby.RubyFileTest$s$1$0$executable_real_p(cls, Visibility.PUBLIC);
        populateMethod(
            executable_real_p,
            1,
            "executable_real_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        // Two IRubyObject parameters against an arity of 1: one slot takes the receiver and the
        // other the single Ruby argument. The return class and parameter classes must match the
        // declared signature of RubyFileTest.executable_real_p.
        executable_real_p.setNativeCall(RubyFileTest.class, "executable_real_p", IRubyObject.class, new Class[]{IRubyObject.class,IRubyObject.class}, true);
        // Instance-side install. It makes executable_real? callable on objects whose class
        // includes the module, as well as inside the module.
        cls.addMethodAtBootTimeOnly("executable_real?", executable_real_p);
        // Builds a separate DynamicMethod from the same wrapper for the singleton class. The
        // instance-side and module-side entries are therefore two distinct method objects.
        moduleMethod = populateModuleMethod(cls, executable_real_p);
        singletonClass.addMethodAtBootTimeOnly("executable_real?", moduleMethod);


        JavaMethod symlink_p = new org.jruby.RubyFileTest$s$1$0$symlink_p(cls, Visibility.PUBLIC);
        populateMethod(
            symlink_p,
            1,
            "symlink_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        // The declared return class is RubyBoolean here rather than IRubyObject. Each block names
        // the exact return class of its own Java target, so copying a block for a new predicate
        // means checking that class too.
        symlink_p.setNativeCall(RubyFileTest.class, "symlink_p", org.jruby.RubyBoolean.class, new Class[]{IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("symlink?", symlink_p);
        moduleMethod = populateModuleMethod(cls, symlink_p);
        singletonClass.addMethodAtBootTimeOnly("symlink?", moduleMethod);


        JavaMethod socket_p = new org.jruby.RubyFileTest$s$1$0$socket_p(cls, Visibility.PUBLIC);
        populateMethod(
            socket_p,
            1,
            "socket_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        socket_p.setNativeCall(RubyFileTest.class, "socket_p", IRubyObject.class, new Class[]{IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("socket?", socket_p);
        moduleMethod = populateModuleMethod(cls, socket_p);
        singletonClass.addMethodAtBootTimeOnly("socket?", moduleMethod);


        JavaMethod setuid_p = new org.jruby.RubyFileTest$s$1$0$setuid_p(cls, Visibility.PUBLIC);
        populateMethod(
            setuid_p,
            1,
            "setuid_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        setuid_p.setNativeCall(RubyFileTest.class, "setuid_p", IRubyObject.class, new Class[]{IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("setuid?", setuid_p);
        moduleMethod = populateModuleMethod(cls, setuid_p);
        singletonClass.addMethodAtBootTimeOnly("setuid?", moduleMethod);


        JavaMethod setgid_p = new org.jruby.RubyFileTest$s$1$0$setgid_p(cls, Visibility.PUBLIC);
        populateMethod(
            setgid_p,
            1,
            "setgid_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        setgid_p.setNativeCall(RubyFileTest.class, "setgid_p", IRubyObject.class, new Class[]{IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("setgid?", setgid_p);
        moduleMethod = populateModuleMethod(cls, setgid_p);
        singletonClass.addMethodAtBootTimeOnly("setgid?", moduleMethod);


        JavaMethod blockdev_p = new org.jruby.RubyFileTest$s$1$0$blockdev_p(cls, Visibility.PUBLIC);
        populateMethod(
            blockdev_p,
            1,
            "blockdev_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        blockdev_p.setNativeCall(RubyFileTest.class, "blockdev_p", IRubyObject.class, new Class[]{IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("blockdev?", blockdev_p);
        moduleMethod = populateModuleMethod(cls, blockdev_p);
        singletonClass.addMethodAtBootTimeOnly("blockdev?", moduleMethod);


        // Registered once but installed under two Ruby names below, so writable? and
        // writable_real? both run writable_p.
        JavaMethod writable_p = new org.jruby.RubyFileTest$s$1$0$writable_p(cls, Visibility.PUBLIC);
        populateMethod(
            writable_p,
            1,
            "writable_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        writable_p.setNativeCall(RubyFileTest.class, "writable_p", org.jruby.RubyBoolean.class, new Class[]{IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("writable?", writable_p);
        // Alias on the instance side, sharing the same wrapper object as writable?.
        cls.addMethodAtBootTimeOnly("writable_real?", writable_p);
        moduleMethod = populateModuleMethod(cls, writable_p);
        singletonClass.addMethodAtBootTimeOnly("writable?", moduleMethod);
        // The singleton side reuses the one moduleMethod for both names instead of building a
        // second one per alias.
        singletonClass.addMethodAtBootTimeOnly("writable_real?", moduleMethod);


        JavaMethod grpowned_p = new org.jruby.RubyFileTest$s$1$0$grpowned_p(cls, Visibility.PUBLIC);
        populateMethod(
            grpowned_p,
            1,
            "grpowned_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        grpowned_p.setNativeCall(RubyFileTest.class, "grpowned_p", IRubyObject.class, new Class[]{IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("grpowned?", grpowned_p);
        moduleMethod = populateModuleMethod(cls, grpowned_p);
        singletonClass.addMethodAtBootTimeOnly("grpowned?", moduleMethod);


        // Also installed under two names, readable? and readable_real?, both backed by readable_p.
        JavaMethod readable_p = new org.jruby.RubyFileTest$s$1$0$readable_p(cls, Visibility.PUBLIC);
        populateMethod(
            readable_p,
            1,
            "readable_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        // This target takes a ThreadContext first, so the parameter array has three entries while
        // the arity passed to populateMethod stays 1. The context is supplied by the call path and
        // is not counted as a Ruby argument.
        readable_p.setNativeCall(RubyFileTest.class, "readable_p", IRubyObject.class, new Class[]{ThreadContext.class,IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("readable?", readable_p);
        cls.addMethodAtBootTimeOnly("readable_real?", readable_p);
        moduleMethod = populateModuleMethod(cls, readable_p);
        singletonClass.addMethodAtBootTimeOnly("readable?", moduleMethod);
        singletonClass.addMethodAtBootTimeOnly("readable_real?", moduleMethod);


        JavaMethod zero_p = new org.jruby.RubyFileTest$s$1$0$zero_p(cls, Visibility.PUBLIC);
        populateMethod(
            zero_p,
            1,
            "zero_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        // Combines the ThreadContext-first parameter list with a RubyBoolean return. Both details
        // must match zero_p's declared signature.
        zero_p.setNativeCall(RubyFileTest.class, "zero_p", org.jruby.RubyBoolean.class, new Class[]{ThreadContext.class,IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("zero?", zero_p);
        moduleMethod = populateModuleMethod(cls, zero_p);
        singletonClass.addMethodAtBootTimeOnly("zero?", moduleMethod);


        JavaMethod file_p = new org.jruby.RubyFileTest$s$1$0$file_p(cls, Visibility.PUBLIC);
        populateMethod(
            file_p,
            1,
            "file_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        file_p.setNativeCall(RubyFileTest.class, "file_p", org.jruby.RubyBoolean.class, new Class[]{ThreadContext.class,IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("file?", file_p);
        moduleMethod = populateModuleMethod(cls, file_p);
        singletonClass.addMethodAtBootTimeOnly("file?", moduleMethod);


        // The only two-argument predicate. The arity of 2 given to populateMethod reflects the two
        // paths compared, e.g. identical?(a, b).
        JavaMethod identical_p = new org.jruby.RubyFileTest$s$2$0$identical_p(cls, Visibility.PUBLIC);
        populateMethod(
            identical_p,
            2,
            "identical_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        // Three IRubyObject parameters: the receiver plus the two Ruby arguments. They line up
        // with the arity of 2 set just above.
        identical_p.setNativeCall(RubyFileTest.class, "identical_p", IRubyObject.class, new Class[]{IRubyObject.class,IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("identical?", identical_p);
        moduleMethod = populateModuleMethod(cls, identical_p);
        singletonClass.addMethodAtBootTimeOnly("identical?", moduleMethod);


        // size? is backed by size_p, which is a different Java method from the one behind size
        // further down. The two Ruby names are not aliases of each other.
        JavaMethod size_p = new org.jruby.RubyFileTest$s$1$0$size_p(cls, Visibility.PUBLIC);
        populateMethod(
            size_p,
            1,
            "size_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        size_p.setNativeCall(RubyFileTest.class, "size_p", IRubyObject.class, new Class[]{ThreadContext.class,IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("size?", size_p);
        moduleMethod = populateModuleMethod(cls, size_p);
        singletonClass.addMethodAtBootTimeOnly("size?", moduleMethod);


        // Installed under both exist? and exists?. Both names run exist_p and share the same
        // instance and singleton method objects.
        JavaMethod exist_p = new org.jruby.RubyFileTest$s$1$0$exist_p(cls, Visibility.PUBLIC);
        populateMethod(
            exist_p,
            1,
            "exist_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        exist_p.setNativeCall(RubyFileTest.class, "exist_p", IRubyObject.class, new Class[]{ThreadContext.class,IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("exist?", exist_p);
        // Alias on the instance side. The bound-method list below records only exist? for this
        // target.
        cls.addMethodAtBootTimeOnly("exists?", exist_p);
        moduleMethod = populateModuleMethod(cls, exist_p);
        singletonClass.addMethodAtBootTimeOnly("exist?", moduleMethod);
        singletonClass.addMethodAtBootTimeOnly("exists?", moduleMethod);


        JavaMethod owned_p = new org.jruby.RubyFileTest$s$1$0$owned_p(cls, Visibility.PUBLIC);
        populateMethod(
            owned_p,
            1,
            "owned_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        owned_p.setNativeCall(RubyFileTest.class, "owned_p", IRubyObject.class, new Class[]{IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("owned?", owned_p);
        moduleMethod = populateModuleMethod(cls, owned_p);
        singletonClass.addMethodAtBootTimeOnly("owned?", moduleMethod);


        JavaMethod sticky_p = new org.jruby.RubyFileTest$s$1$0$sticky_p(cls, Visibility.PUBLIC);
        populateMethod(
            sticky_p,
            1,
            "sticky_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        sticky_p.setNativeCall(RubyFileTest.class, "sticky_p", IRubyObject.class, new Class[]{IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("sticky?", sticky_p);
        moduleMethod = populateModuleMethod(cls, sticky_p);
        singletonClass.addMethodAtBootTimeOnly("sticky?", moduleMethod);


        JavaMethod pipe_p = new org.jruby.RubyFileTest$s$1$0$pipe_p(cls, Visibility.PUBLIC);
        populateMethod(
            pipe_p,
            1,
            "pipe_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        pipe_p.setNativeCall(RubyFileTest.class, "pipe_p", IRubyObject.class, new Class[]{IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("pipe?", pipe_p);
        moduleMethod = populateModuleMethod(cls, pipe_p);
        singletonClass.addMethodAtBootTimeOnly("pipe?", moduleMethod);


        JavaMethod executable_p = new org.jruby.RubyFileTest$s$1$0$executable_p(cls, Visibility.PUBLIC);
        populateMethod(
            executable_p,
            1,
            "executable_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        executable_p.setNativeCall(RubyFileTest.class, "executable_p", IRubyObject.class, new Class[]{IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("executable?", executable_p);
        moduleMethod = populateModuleMethod(cls, executable_p);
        singletonClass.addMethodAtBootTimeOnly("executable?", moduleMethod);


        JavaMethod chardev_p = new org.jruby.RubyFileTest$s$1$0$chardev_p(cls, Visibility.PUBLIC);
        populateMethod(
            chardev_p,
            1,
            "chardev_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        chardev_p.setNativeCall(RubyFileTest.class, "chardev_p", IRubyObject.class, new Class[]{IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("chardev?", chardev_p);
        moduleMethod = populateModuleMethod(cls, chardev_p);
        singletonClass.addMethodAtBootTimeOnly("chardev?", moduleMethod);


        // Unlike every other name in this list, the Ruby name has no question mark and matches the
        // Java name exactly.
        JavaMethod size = new org.jruby.RubyFileTest$s$1$0$size(cls, Visibility.PUBLIC);
        populateMethod(
            size,
            1,
            "size",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        size.setNativeCall(RubyFileTest.class, "size", IRubyObject.class, new Class[]{ThreadContext.class,IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("size", size);
        moduleMethod = populateModuleMethod(cls, size);
        singletonClass.addMethodAtBootTimeOnly("size", moduleMethod);


        // Last of the unconditional predicates. Everything up to here is installed regardless of
        // compatVersion.
        JavaMethod directory_p = new org.jruby.RubyFileTest$s$1$0$directory_p(cls, Visibility.PUBLIC);
        populateMethod(
            directory_p,
            1,
            "directory_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        directory_p.setNativeCall(RubyFileTest.class, "directory_p", IRubyObject.class, new Class[]{ThreadContext.class,IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("directory?", directory_p);
        moduleMethod = populateModuleMethod(cls, directory_p);
        singletonClass.addMethodAtBootTimeOnly("directory?", moduleMethod);

        // One entry per wrapper, pairing the fully qualified Java method with its primary Ruby
        // name. The aliases writable_real?, readable_real? and exists? get no entry of their own.
        // These calls come after all the installs above.
        runtime.addBoundMethod("org.jruby.RubyFileTest.executable_real_p", "executable_real?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.symlink_p", "symlink?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.socket_p", "socket?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.setuid_p", "setuid?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.setgid_p", "setgid?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.blockdev_p", "blockdev?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.writable_p", "writable?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.grpowned_p", "grpowned?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.readable_p", "readable?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.zero_p", "zero?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.file_p", "file?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.identical_p", "identical?");
        // size? maps to size_p, and the separate entry below maps size to size. The two stay
        // distinct here as in the installs.
        runtime.addBoundMethod("org.jruby.RubyFileTest.size_p", "size?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.exist_p", "exist?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.owned_p", "owned?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.sticky_p", "sticky?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.pipe_p", "pipe?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.executable_p", "executable?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.chardev_p", "chardev?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.size", "size");
        runtime.addBoundMethod("org.jruby.RubyFileTest.directory_p", "directory?");
        // Only RUBY1_9 or BOTH take this branch. With any other value, world_writable? and
        // world_readable? are absent from both the module and its singleton class, and their
        // bound-method entries are never added.
        if (compatVersion  ==  CompatVersion.RUBY1_9 || compatVersion  ==  CompatVersion.BOTH) {

            // Here the Java name worldWritable differs in form from the Ruby name world_writable?.
            // The string given to populateMethod and setNativeCall must be the Java one.
            JavaMethod worldWritable = new org.jruby.RubyFileTest$s$1$0$worldWritable(cls, Visibility.PUBLIC);
            populateMethod(
                worldWritable,
                1,
                "worldWritable",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false);
            worldWritable.setNativeCall(RubyFileTest.class, "worldWritable", IRubyObject.class, new Class[]{ThreadContext.class,IRubyObject.class,IRubyObject.class}, true);
            // Installed through the same instance-side and singleton-side pair as the
            // unconditional predicates, but only inside the version branch.
            cls.addMethodAtBootTimeOnly("world_writable?", worldWritable);
            moduleMethod = populateModuleMethod(cls, worldWritable);
            singletonClass.addMethodAtBootTimeOnly("world_writable?", moduleMethod);


            // Same shape as worldWritable: one Ruby argument and a ThreadContext-first Java
            // signature returning IRubyObject.
            JavaMethod worldReadable = new org.jruby.RubyFileTest$s$1$0$worldReadable(cls, Visibility.PUBLIC);
            populateMethod(
                worldReadable,
                1,
                "worldReadable",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false);
            worldReadable.setNativeCall(RubyFileTest.class, "worldReadable", IRubyObject.class, new Class[]{ThreadContext.class,IRubyObject.class,IRubyObject.class}, true);
            cls.addMethodAtBootTimeOnly("world_readable?", worldReadable);
            moduleMethod = populateModuleMethod(cls, worldReadable);
            singletonClass.addMethodAtBootTimeOnly("world_readable?", moduleMethod);

            // These entries sit inside the branch, so a bound-method entry exists only when the
            // matching predicate was actually installed.
            runtime.addBoundMethod("org.jruby.RubyFileTest.worldWritable", "world_writable?");
            runtime.addBoundMethod("org.jruby.RubyFileTest.worldReadable", "world_readable?");
        }
    }
}
