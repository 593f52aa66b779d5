/*
 * Installs the Ruby-visible methods of the AbstractMemory Java type onto a module and then
 * records, on the runtime, which Ruby name each Java method is bound to. populate walks through
 * one block per method, and every block follows the same steps in the same order. It builds a
 * public invoker object owned by the module, describes it with populateMethod, and for most of
 * them records the Java signature with setNativeCall. It then adds the invoker to the module under
 * one or more Ruby names. Aliases come from adding the same invoker object under several names, so
 * those names run identical code. A final run of addBoundMethod calls pairs each AbstractMemory
 * method with the first Ruby name its block registered.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyFixnum;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.ext.ffi.AbstractMemory;
import org.jruby.ext.ffi.AbstractMemory$i$0$0$clear;
import org.jruby.ext.ffi.AbstractMemory$i$0$0$hash;
import org.jruby.ext.ffi.AbstractMemory$i$0$0$read_char;
import org.jruby.ext.ffi.AbstractMemory$i$0$0$read_double;
import org.jruby.ext.ffi.AbstractMemory$i$0$0$read_float;
import org.jruby.ext.ffi.AbstractMemory$i$0$0$read_int;
import org.jruby.ext.ffi.AbstractMemory$i$0$0$read_long;
import org.jruby.ext.ffi.AbstractMemory$i$0$0$read_long_long;
import org.jruby.ext.ffi.AbstractMemory$i$0$0$read_pointer;
import org.jruby.ext.ffi.AbstractMemory$i$0$0$read_short;
import org.jruby.ext.ffi.AbstractMemory$i$0$0$read_uchar;
import org.jruby.ext.ffi.AbstractMemory$i$0$0$read_uint;
import org.jruby.ext.ffi.AbstractMemory$i$0$0$read_ulong;
import org.jruby.ext.ffi.AbstractMemory$i$0$0$read_ulong_long;
import org.jruby.ext.ffi.AbstractMemory$i$0$0$read_ushort;
import org.jruby.ext.ffi.AbstractMemory$i$0$0$total;
import org.jruby.ext.ffi.AbstractMemory$i$0$0$type_size;
import org.jruby.ext.ffi.AbstractMemory$i$0$1$to_s;
import org.jruby.ext.ffi.AbstractMemory$i$0$2$put_bytes;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$aref;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$op_equal;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$op_plus;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$read_array_of_float;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$read_array_of_float64;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$read_array_of_int16;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$read_array_of_int32;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$read_array_of_int64;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$read_array_of_int8;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$read_array_of_long;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$read_array_of_pointer;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$read_array_of_uint16;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$read_array_of_uint32;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$read_array_of_uint64;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$read_array_of_uint8;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$read_array_of_ulong;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_array_of_float;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_array_of_float64;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_array_of_int16;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_array_of_int32;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_array_of_int64;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_array_of_int8;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_array_of_long;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_array_of_pointer;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_array_of_uint16;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_array_of_uint32;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_array_of_uint64;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_array_of_uint8;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_array_of_ulong;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_char;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_double;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_float;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_int;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_long;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_long_long;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_pointer;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_short;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_uchar;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_uint;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_ulong_long;
import org.jruby.ext.ffi.AbstractMemory$i$1$0$write_ushort;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$get_array_of_float;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$get_array_of_float64;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$get_array_of_int16;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$get_array_of_int32;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$get_array_of_int64;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$get_array_of_int8;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$get_array_of_long;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$get_array_of_pointer;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$get_array_of_uint16;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$get_array_of_uint32;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$get_array_of_uint64;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$get_array_of_uint8;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$get_array_of_ulong;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$get_bytes;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$put_array_of_float;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$put_array_of_float64;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$put_array_of_int16;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$put_array_of_int32;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$put_array_of_int64;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$put_array_of_int8;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$put_array_of_long;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$put_array_of_pointer;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$put_array_of_uint16;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$put_array_of_uint32;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$put_array_of_uint64;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$put_array_of_uint8;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$put_array_of_ulong;
import org.jruby.ext.ffi.AbstractMemory$i$2$0$put_string;
import org.jruby.ext.ffi.AbstractMemory$i$3$0$put_callback;
import org.jruby.ext.ffi.AbstractMemory$i$get_array_of_string;
import org.jruby.ext.ffi.AbstractMemory$i$get_float32;
import org.jruby.ext.ffi.AbstractMemory$i$get_float64;
import org.jruby.ext.ffi.AbstractMemory$i$get_int16;
import org.jruby.ext.ffi.AbstractMemory$i$get_int32;
import org.jruby.ext.ffi.AbstractMemory$i$get_int64;
import org.jruby.ext.ffi.AbstractMemory$i$get_int8;
import org.jruby.ext.ffi.AbstractMemory$i$get_long;
import org.jruby.ext.ffi.AbstractMemory$i$get_pointer;
import org.jruby.ext.ffi.AbstractMemory$i$get_string;
import org.jruby.ext.ffi.AbstractMemory$i$get_uint16;
import org.jruby.ext.ffi.AbstractMemory$i$get_uint32;
import org.jruby.ext.ffi.AbstractMemory$i$get_uint64;
import org.jruby.ext.ffi.AbstractMemory$i$get_uint8;
import org.jruby.ext.ffi.AbstractMemory$i$get_ulong;
import org.jruby.ext.ffi.AbstractMemory$i$order;
import org.jruby.ext.ffi.AbstractMemory$i$put_float32;
import org.jruby.ext.ffi.AbstractMemory$i$put_float64;
import org.jruby.ext.ffi.AbstractMemory$i$put_int16;
import org.jruby.ext.ffi.AbstractMemory$i$put_int32;
import org.jruby.ext.ffi.AbstractMemory$i$put_int64;
import org.jruby.ext.ffi.AbstractMemory$i$put_int8;
import org.jruby.ext.ffi.AbstractMemory$i$put_long;
import org.jruby.ext.ffi.AbstractMemory$i$put_pointer;
import org.jruby.ext.ffi.AbstractMemory$i$put_uint16;
import org.jruby.ext.ffi.AbstractMemory$i$put_uint32;
import org.jruby.ext.ffi.AbstractMemory$i$put_uint64;
import org.jruby.ext.ffi.AbstractMemory$i$put_uint8;
import org.jruby.ext.ffi.AbstractMemory$i$put_ulong;
import org.jruby.ext.ffi.AbstractMemory$i$read_array_of_string;
import org.jruby.ext.ffi.AbstractMemory$i$read_string;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * A TypePopulator subclass with no fields of its own. All of its working state lives in locals of
 * populate, so nothing carries over between two populate calls. Each call builds a fresh set of
 * invoker objects for whichever module it is handed.
 */
public class org$jruby$ext$ffi$AbstractMemory$Populator extends TypePopulator {
    /**
     * Keeps a fixed two-phase order: every method is added to cls first, and only then is the
     * runtime told about the bindings. Each invoker is constructed with cls as its owner and
     * Visibility.PUBLIC, so the whole set lands on the module passed in, and none is private or
     * protected.
     */
    @Override
    public void populate(RubyModule cls, Class clazz) {
        // Taken from the module rather than passed in, so the bound-method records go to the same
        // runtime that owns cls. Invoker construction does not need it; it is read only in the
        // addBoundMethod section at the end.
        Ruby runtime = cls.getRuntime();

        // One variable serves every block: each block overwrites it with a new invoker before
        // describing and adding it. Every alias line must therefore stay above the next
        // assignment. If an alias call were moved below the following new-expression, the name
        // would be attached to the next method's invoker instead.
        JavaMethod friendly;

        // get_pointer is registered with arity -1, so a Ruby call with any number of arguments
        // reaches the invoker. Unlike the fixed-arity blocks, no setNativeCall follows, so no Java
        // signature is recorded for this method.
        friendly = new AbstractMemory$i$get_pointer(cls, Visibility.PUBLIC);
        // The populateMethod arguments are, in order: the invoker, the arity, the Java method
        // name, a false flag, the call configuration and a second false flag. FrameNoneScopeNone
        // asks for neither a Ruby frame nor a scope around each call, and every block in this
        // method passes the same configuration.
        populateMethod(friendly, -1, "get_pointer", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("get_pointer", friendly);

        // The arity of 1 matches the single IRubyObject that follows ThreadContext in the
        // signature recorded next. If the Java method gains or loses a Ruby-level parameter, both
        // the arity here and the parameter array must change together.
        friendly = new AbstractMemory$i$1$0$write_array_of_uint8(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_array_of_uint8", false,
                CallConfiguration.FrameNoneScopeNone, false);
        // Records the Java target as class AbstractMemory, method write_array_of_uint8, return
        // type IRubyObject, and parameters (ThreadContext, IRubyObject). ThreadContext is not
        // counted in the arity. Worked example: arity 1 pairs with a two-entry parameter array,
        // arity 0 with a one-entry array, and arity 2 with a three-entry array.
        friendly.setNativeCall(AbstractMemory.class, "write_array_of_uint8", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_array_of_uint8", friendly);
        // Adds the same invoker object a second time, so write_array_of_uchar and
        // write_array_of_uint8 share one method object and one recorded Java signature.
        cls.addMethodAtBootTimeOnly("write_array_of_uchar", friendly);

        // Arity 0 means a Ruby call such as mem.read_long passes no arguments. The native
        // signature recorded next therefore lists ThreadContext alone.
        friendly = new AbstractMemory$i$0$0$read_long(cls, Visibility.PUBLIC);
        populateMethod(friendly, 0, "read_long", false,
                CallConfiguration.FrameNoneScopeNone, false);
        // The return type recorded here is IRubyObject, as in nearly every block. The only block
        // that records a different return type is hash, which records RubyFixnum.
        friendly.setNativeCall(AbstractMemory.class, "read_long", IRubyObject.class, new Class[] { ThreadContext.class }, false);
        cls.addMethodAtBootTimeOnly("read_long", friendly);

        // Arity 2 pairs with a three-entry parameter array: ThreadContext followed by two
        // IRubyObject values. A Ruby call must supply exactly two arguments to match this fixed
        // arity.
        friendly = new AbstractMemory$i$2$0$get_array_of_int8(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "get_array_of_int8", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "get_array_of_int8", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("get_array_of_int8", friendly);
        // The char name is the alias for signed 8-bit access. The same pairing is used for
        // put_array_of_char, read_array_of_char and write_array_of_char on the int8 invokers, and
        // for the scalar put_char and get_char.
        cls.addMethodAtBootTimeOnly("get_array_of_char", friendly);

        // Reads an array of unsigned 64-bit values from one Ruby argument. Its get_array_of_uint64
        // counterpart further down takes two arguments, so the read_ and get_ array families
        // differ by exactly one Ruby argument.
        friendly = new AbstractMemory$i$1$0$read_array_of_uint64(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "read_array_of_uint64", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_array_of_uint64", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("read_array_of_uint64", friendly);
        // Aliases pair a width-based name with a C-style name: uint64 with ulong_long here. The
        // same pattern gives int64 with long_long, int16 with short, uint16 with ushort, int32
        // with int, uint32 with uint and float64 with double.
        cls.addMethodAtBootTimeOnly("read_array_of_ulong_long", friendly);

        // put_uint32 is variable-arity, like every scalar put_ and get_ method in this file. The
        // scalar read_ methods are fixed at arity 0 and the scalar write_ methods at arity 1. The
        // one exception is write_ulong, which is added under put_ulong's variable-arity invoker.
        friendly = new AbstractMemory$i$put_uint32(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "put_uint32", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("put_uint32", friendly);
        // put_uint is only a second name on the put_uint32 invoker. The addBoundMethod section
        // records put_uint32 alone for this Java method.
        cls.addMethodAtBootTimeOnly("put_uint", friendly);

        // write_char takes exactly one Ruby argument. Its recorded Java method has the same name,
        // so it keeps a single Ruby name with no width-based alias.
        friendly = new AbstractMemory$i$1$0$write_char(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_char", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_char", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_char", friendly);

        // Writes an array of signed 16-bit values from a single argument. Its two-argument
        // put_array_of_int16 counterpart is set up near the end of the method.
        friendly = new AbstractMemory$i$1$0$write_array_of_int16(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_array_of_int16", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_array_of_int16", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_array_of_int16", friendly);
        // write_array_of_short joins the short aliases that all four int16 array methods (get_,
        // put_, read_ and write_) carry.
        cls.addMethodAtBootTimeOnly("write_array_of_short", friendly);

        // read_int takes no arguments. Its Java signature is recorded as taking only ThreadContext
        // and returning IRubyObject.
        friendly = new AbstractMemory$i$0$0$read_int(cls, Visibility.PUBLIC);
        populateMethod(friendly, 0, "read_int", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_int", IRubyObject.class, new Class[] { ThreadContext.class }, false);
        cls.addMethodAtBootTimeOnly("read_int", friendly);

        // get_bytes is fixed at two Ruby arguments. put_bytes further down is variable-arity and
        // receives its arguments as one array, so the raw-byte reader and writer accept argument
        // lists differently.
        friendly = new AbstractMemory$i$2$0$get_bytes(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "get_bytes", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "get_bytes", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("get_bytes", friendly);

        // Writes an array of signed 8-bit values and takes two Ruby arguments, mirroring
        // get_array_of_int8 above.
        friendly = new AbstractMemory$i$2$0$put_array_of_int8(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "put_array_of_int8", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "put_array_of_int8", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("put_array_of_int8", friendly);
        // put_array_of_char shares this invoker, keeping the char alias in step with the other
        // int8 array methods.
        cls.addMethodAtBootTimeOnly("put_array_of_char", friendly);

        // put_callback is the only method here with arity 3, so a Ruby call must pass exactly
        // three arguments.
        friendly = new AbstractMemory$i$3$0$put_callback(cls, Visibility.PUBLIC);
        populateMethod(friendly, 3, "put_callback", false,
                CallConfiguration.FrameNoneScopeNone, false);
        // The parameter array has four entries, ThreadContext plus three IRubyObject, which
        // matches the arity of 3 given above.
        friendly.setNativeCall(AbstractMemory.class, "put_callback", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("put_callback", friendly);

        // Writes an array of unsigned 32-bit values with two Ruby arguments. The alias added next
        // follows the uint32-to-uint pattern.
        friendly = new AbstractMemory$i$2$0$put_array_of_uint32(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "put_array_of_uint32", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "put_array_of_uint32", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("put_array_of_uint32", friendly);
        cls.addMethodAtBootTimeOnly("put_array_of_uint", friendly);

        // This adds read_ulong from its own arity-0 invoker. The get_ulong block further down adds
        // the same name, read_ulong, again using the variable-arity get_ulong invoker. The
        // relative order of these two blocks therefore decides which of the two additions under
        // that name comes last.
        friendly = new AbstractMemory$i$0$0$read_ulong(cls, Visibility.PUBLIC);
        populateMethod(friendly, 0, "read_ulong", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_ulong", IRubyObject.class, new Class[] { ThreadContext.class }, false);
        cls.addMethodAtBootTimeOnly("read_ulong", friendly);

        // get_uint32 is variable-arity with no recorded Java signature. The get_uint alias shares
        // the invoker.
        friendly = new AbstractMemory$i$get_uint32(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "get_uint32", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("get_uint32", friendly);
        cls.addMethodAtBootTimeOnly("get_uint", friendly);

        // read_uint takes no arguments and keeps a single name. No alias links it to get_uint32 or
        // read_int.
        friendly = new AbstractMemory$i$0$0$read_uint(cls, Visibility.PUBLIC);
        populateMethod(friendly, 0, "read_uint", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_uint", IRubyObject.class, new Class[] { ThreadContext.class }, false);
        cls.addMethodAtBootTimeOnly("read_uint", friendly);

        // clear takes no Ruby arguments and is added under a single name with no alias.
        friendly = new AbstractMemory$i$0$0$clear(cls, Visibility.PUBLIC);
        populateMethod(friendly, 0, "clear", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "clear", IRubyObject.class, new Class[] { ThreadContext.class }, false);
        cls.addMethodAtBootTimeOnly("clear", friendly);

        // write_long takes one argument and is not aliased to write_long_long, which has its own
        // invoker and Java method further down.
        friendly = new AbstractMemory$i$1$0$write_long(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_long", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_long", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_long", friendly);

        // Two-argument writer for signed 32-bit arrays. It is added under both put_array_of_int32
        // and put_array_of_int.
        friendly = new AbstractMemory$i$2$0$put_array_of_int32(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "put_array_of_int32", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "put_array_of_int32", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("put_array_of_int32", friendly);
        cls.addMethodAtBootTimeOnly("put_array_of_int", friendly);

        // get_string is variable-arity and records no Java signature, so the number of arguments
        // it accepts is decided by the invoker rather than by the fixed-arity check used for the
        // array methods.
        friendly = new AbstractMemory$i$get_string(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "get_string", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("get_string", friendly);

        // One-argument reader of signed 64-bit arrays. The long_long alias follows on the same
        // invoker.
        friendly = new AbstractMemory$i$1$0$read_array_of_int64(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "read_array_of_int64", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_array_of_int64", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("read_array_of_int64", friendly);
        cls.addMethodAtBootTimeOnly("read_array_of_long_long", friendly);

        // put_int64 is variable-arity and also answers to put_long_long. The separate put_long
        // block further down has its own invoker and no alias.
        friendly = new AbstractMemory$i$put_int64(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "put_int64", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("put_int64", friendly);
        cls.addMethodAtBootTimeOnly("put_long_long", friendly);

        // None of the long-, ulong- or pointer-element array methods gets an alias, across all
        // four of get_, put_, read_ and write_. Every fixed-width array family does get one.
        // write_array_of_long is therefore added under this single name.
        friendly = new AbstractMemory$i$1$0$write_array_of_long(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_array_of_long", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_array_of_long", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_array_of_long", friendly);

        // put_ulong is variable-arity and has no recorded Java signature.
        friendly = new AbstractMemory$i$put_ulong(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "put_ulong", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("put_ulong", friendly);
        // write_ulong is attached to the variable-arity put_ulong invoker. Unlike write_long or
        // write_uint, it is therefore not a one-argument method with its own recorded Java
        // signature, and the addBoundMethod section has no write_ulong entry.
        cls.addMethodAtBootTimeOnly("write_ulong", friendly);

        // order is variable-arity and records no Java signature, so calls with or without
        // arguments both reach this invoker.
        friendly = new AbstractMemory$i$order(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "order", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("order", friendly);

        // One-argument reader of 64-bit floating-point arrays. The double alias is added next on
        // the same invoker.
        friendly = new AbstractMemory$i$1$0$read_array_of_float64(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "read_array_of_float64", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_array_of_float64", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("read_array_of_float64", friendly);
        cls.addMethodAtBootTimeOnly("read_array_of_double", friendly);

        // Two-argument writer of unsigned 16-bit arrays. It also answers to put_array_of_ushort.
        friendly = new AbstractMemory$i$2$0$put_array_of_uint16(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "put_array_of_uint16", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "put_array_of_uint16", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("put_array_of_uint16", friendly);
        cls.addMethodAtBootTimeOnly("put_array_of_ushort", friendly);

        // Two-argument writer for pointer arrays. Like the other pointer-element array methods, it
        // has only this one name.
        friendly = new AbstractMemory$i$2$0$put_array_of_pointer(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "put_array_of_pointer", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "put_array_of_pointer", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("put_array_of_pointer", friendly);

        // put_int8 is variable-arity, and put_char on the next lines is its only alias. The
        // unsigned counterpart put_uint8 pairs with put_uchar the same way.
        friendly = new AbstractMemory$i$put_int8(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "put_int8", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("put_int8", friendly);
        cls.addMethodAtBootTimeOnly("put_char", friendly);

        // put_pointer keeps a single name and, like the other variable-arity blocks apart from
        // put_bytes and to_s, records no Java signature.
        friendly = new AbstractMemory$i$put_pointer(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "put_pointer", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("put_pointer", friendly);

        friendly = new AbstractMemory$i$2$0$put_array_of_ulong(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "put_array_of_ulong", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "put_array_of_ulong", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("put_array_of_ulong", friendly);

        // One-argument scalar writer for a double. It keeps one name with no float64 alias, unlike
        // the put_float64 and get_float64 invokers.
        friendly = new AbstractMemory$i$1$0$write_double(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_double", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_double", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_double", friendly);

        // Two-argument reader of unsigned 64-bit arrays, added under get_array_of_uint64 and
        // get_array_of_ulong_long.
        friendly = new AbstractMemory$i$2$0$get_array_of_uint64(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "get_array_of_uint64", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "get_array_of_uint64", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("get_array_of_uint64", friendly);
        cls.addMethodAtBootTimeOnly("get_array_of_ulong_long", friendly);

        // type_size takes no arguments and is recorded as a Java method taking only ThreadContext.
        friendly = new AbstractMemory$i$0$0$type_size(cls, Visibility.PUBLIC);
        populateMethod(friendly, 0, "type_size", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "type_size", IRubyObject.class, new Class[] { ThreadContext.class }, false);
        cls.addMethodAtBootTimeOnly("type_size", friendly);

        // Two-argument reader of unsigned 16-bit arrays, also reachable as get_array_of_ushort.
        friendly = new AbstractMemory$i$2$0$get_array_of_uint16(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "get_array_of_uint16", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "get_array_of_uint16", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("get_array_of_uint16", friendly);
        cls.addMethodAtBootTimeOnly("get_array_of_ushort", friendly);

        // Zero-argument scalar reader. Its name already uses the C-style short, so no width-based
        // alias is added.
        friendly = new AbstractMemory$i$0$0$read_short(cls, Visibility.PUBLIC);
        populateMethod(friendly, 0, "read_short", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_short", IRubyObject.class, new Class[] { ThreadContext.class }, false);
        cls.addMethodAtBootTimeOnly("read_short", friendly);

        // One-argument scalar writer for a float, kept under a single name.
        friendly = new AbstractMemory$i$1$0$write_float(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_float", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_float", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_float", friendly);

        // put_long is variable-arity and added only under its own name, separate from the
        // put_int64 invoker and its put_long_long alias.
        friendly = new AbstractMemory$i$put_long(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "put_long", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("put_long", friendly);

        // get_float64 is variable-arity, and get_double is its only alias.
        friendly = new AbstractMemory$i$get_float64(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "get_float64", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("get_float64", friendly);
        cls.addMethodAtBootTimeOnly("get_double", friendly);

        // One-argument reader of signed 16-bit arrays. read_array_of_short is added on the next
        // lines.
        friendly = new AbstractMemory$i$1$0$read_array_of_int16(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "read_array_of_int16", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_array_of_int16", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("read_array_of_int16", friendly);
        cls.addMethodAtBootTimeOnly("read_array_of_short", friendly);

        // The Java method name passed to populateMethod and setNativeCall is op_equal, but the
        // Ruby name installed is ==. The first two calls take the Java name and
        // addMethodAtBootTimeOnly takes the Ruby operator.
        friendly = new AbstractMemory$i$1$0$op_equal(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "op_equal", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "op_equal", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("==", friendly);

        // Zero-argument scalar reader under the char name. Its recorded Java method is read_char
        // itself.
        friendly = new AbstractMemory$i$0$0$read_char(cls, Visibility.PUBLIC);
        populateMethod(friendly, 0, "read_char", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_char", IRubyObject.class, new Class[] { ThreadContext.class }, false);
        cls.addMethodAtBootTimeOnly("read_char", friendly);

        // put_float32 is variable-arity and also answers to put_float. The array float invokers
        // instead use float32 as an alias of their float-named Java methods.
        friendly = new AbstractMemory$i$put_float32(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "put_float32", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("put_float32", friendly);
        cls.addMethodAtBootTimeOnly("put_float", friendly);

        // One-argument reader of ulong arrays, with no alias.
        friendly = new AbstractMemory$i$1$0$read_array_of_ulong(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "read_array_of_ulong", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_array_of_ulong", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("read_array_of_ulong", friendly);

        // put_int32 is variable-arity and also answers to put_int.
        friendly = new AbstractMemory$i$put_int32(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "put_int32", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("put_int32", friendly);
        cls.addMethodAtBootTimeOnly("put_int", friendly);

        // Two-argument writer of unsigned 8-bit arrays, also installed as put_array_of_uchar.
        friendly = new AbstractMemory$i$2$0$put_array_of_uint8(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "put_array_of_uint8", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "put_array_of_uint8", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("put_array_of_uint8", friendly);
        cls.addMethodAtBootTimeOnly("put_array_of_uchar", friendly);

        // One-argument writer of unsigned 64-bit arrays, with the ulong_long alias on the same
        // invoker.
        friendly = new AbstractMemory$i$1$0$write_array_of_uint64(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_array_of_uint64", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_array_of_uint64", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_array_of_uint64", friendly);
        cls.addMethodAtBootTimeOnly("write_array_of_ulong_long", friendly);

        // put_bytes combines arity -1 with a recorded Java signature. That signature's second
        // parameter is IRubyObject[], so every Ruby argument reaches the Java method inside one
        // array. to_s is the only other block set up this way.
        friendly = new AbstractMemory$i$0$2$put_bytes(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "put_bytes", false,
                CallConfiguration.FrameNoneScopeNone, false);
        // The parameter array has two entries, ThreadContext and IRubyObject[]. A Ruby call with
        // three arguments therefore still maps to a single array holding three elements.
        friendly.setNativeCall(AbstractMemory.class, "put_bytes", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject[].class }, false);
        cls.addMethodAtBootTimeOnly("put_bytes", friendly);

        // get_uint16 is variable-arity, and get_ushort is its alias.
        friendly = new AbstractMemory$i$get_uint16(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "get_uint16", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("get_uint16", friendly);
        cls.addMethodAtBootTimeOnly("get_ushort", friendly);

        // get_ulong is variable-arity with no recorded Java signature.
        friendly = new AbstractMemory$i$get_ulong(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "get_ulong", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("get_ulong", friendly);
        // Adds the get_ulong invoker under the name read_ulong, which was already added from the
        // arity-0 read_ulong invoker above. Both additions target the same name on cls, so moving
        // either block changes which one is made last.
        cls.addMethodAtBootTimeOnly("read_ulong", friendly);

        // Zero-argument reader of an unsigned short, with a single name.
        friendly = new AbstractMemory$i$0$0$read_ushort(cls, Visibility.PUBLIC);
        populateMethod(friendly, 0, "read_ushort", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_ushort", IRubyObject.class, new Class[] { ThreadContext.class }, false);
        cls.addMethodAtBootTimeOnly("read_ushort", friendly);

        // Two-argument writer of 64-bit floating-point arrays, also reachable as
        // put_array_of_double.
        friendly = new AbstractMemory$i$2$0$put_array_of_float64(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "put_array_of_float64", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "put_array_of_float64", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("put_array_of_float64", friendly);
        cls.addMethodAtBootTimeOnly("put_array_of_double", friendly);

        // Two-argument writer of unsigned 64-bit arrays, also reachable as
        // put_array_of_ulong_long.
        friendly = new AbstractMemory$i$2$0$put_array_of_uint64(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "put_array_of_uint64", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "put_array_of_uint64", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("put_array_of_uint64", friendly);
        cls.addMethodAtBootTimeOnly("put_array_of_ulong_long", friendly);

        // The Java method is aref, but it is installed under the Ruby name []. Its arity of 1
        // means element access takes exactly one argument, for example mem[0].
        friendly = new AbstractMemory$i$1$0$aref(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "aref", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "aref", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("[]", friendly);

        // Zero-argument scalar reader for a double, with a single name.
        friendly = new AbstractMemory$i$0$0$read_double(cls, Visibility.PUBLIC);
        populateMethod(friendly, 0, "read_double", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_double", IRubyObject.class, new Class[] { ThreadContext.class }, false);
        cls.addMethodAtBootTimeOnly("read_double", friendly);

        // One-argument writer of unsigned 16-bit arrays, added under both the uint16 and ushort
        // names.
        friendly = new AbstractMemory$i$1$0$write_array_of_uint16(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_array_of_uint16", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_array_of_uint16", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_array_of_uint16", friendly);
        cls.addMethodAtBootTimeOnly("write_array_of_ushort", friendly);

        // hash takes no arguments and is installed under the name hash.
        friendly = new AbstractMemory$i$0$0$hash(cls, Visibility.PUBLIC);
        populateMethod(friendly, 0, "hash", false,
                CallConfiguration.FrameNoneScopeNone, false);
        // This is the only block whose recorded return type is RubyFixnum instead of IRubyObject.
        // The Java hash method's declared return type must stay in step with this argument.
        friendly.setNativeCall(AbstractMemory.class, "hash", RubyFixnum.class, new Class[] { ThreadContext.class }, false);
        cls.addMethodAtBootTimeOnly("hash", friendly);

        // Two-argument reader of signed 16-bit arrays, also reachable as get_array_of_short.
        friendly = new AbstractMemory$i$2$0$get_array_of_int16(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "get_array_of_int16", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "get_array_of_int16", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("get_array_of_int16", friendly);
        cls.addMethodAtBootTimeOnly("get_array_of_short", friendly);

        // get_float32 is variable-arity, and get_float is its alias.
        friendly = new AbstractMemory$i$get_float32(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "get_float32", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("get_float32", friendly);
        cls.addMethodAtBootTimeOnly("get_float", friendly);

        // One-argument reader of unsigned 8-bit arrays, with the uchar alias added next.
        friendly = new AbstractMemory$i$1$0$read_array_of_uint8(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "read_array_of_uint8", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_array_of_uint8", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("read_array_of_uint8", friendly);
        cls.addMethodAtBootTimeOnly("read_array_of_uchar", friendly);

        // One-argument scalar writer for an int, with a single name.
        friendly = new AbstractMemory$i$1$0$write_int(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_int", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_int", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_int", friendly);

        // Two-argument reader of signed 32-bit arrays, also reachable as get_array_of_int.
        friendly = new AbstractMemory$i$2$0$get_array_of_int32(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "get_array_of_int32", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "get_array_of_int32", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("get_array_of_int32", friendly);
        cls.addMethodAtBootTimeOnly("get_array_of_int", friendly);

        // Two-argument reader of signed 64-bit arrays, also reachable as get_array_of_long_long.
        friendly = new AbstractMemory$i$2$0$get_array_of_int64(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "get_array_of_int64", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "get_array_of_int64", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("get_array_of_int64", friendly);
        cls.addMethodAtBootTimeOnly("get_array_of_long_long", friendly);

        // One-argument scalar writer for a short, with a single name.
        friendly = new AbstractMemory$i$1$0$write_short(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_short", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_short", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_short", friendly);

        // One-argument writer of ulong arrays, with no alias, in line with the other ulong array
        // methods.
        friendly = new AbstractMemory$i$1$0$write_array_of_ulong(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_array_of_ulong", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_array_of_ulong", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_array_of_ulong", friendly);

        // One-argument scalar writer under the long_long name. It is independent of write_long,
        // which has its own invoker.
        friendly = new AbstractMemory$i$1$0$write_long_long(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_long_long", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_long_long", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_long_long", friendly);

        // One-argument writer of 64-bit floating-point arrays, added under float64 and double.
        friendly = new AbstractMemory$i$1$0$write_array_of_float64(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_array_of_float64", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_array_of_float64", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_array_of_float64", friendly);
        cls.addMethodAtBootTimeOnly("write_array_of_double", friendly);

        // read_array_of_string is variable-arity and records no Java signature. Its
        // two-argument-style get_ counterpart, get_array_of_string, is set up the same way near
        // the end.
        friendly = new AbstractMemory$i$read_array_of_string(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "read_array_of_string", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("read_array_of_string", friendly);

        // get_int8 is variable-arity, and get_char is its alias.
        friendly = new AbstractMemory$i$get_int8(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "get_int8", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("get_int8", friendly);
        cls.addMethodAtBootTimeOnly("get_char", friendly);

        // The Java method op_plus is installed under the Ruby operator +. With arity 1, an
        // expression such as mem + 4 supplies the single argument.
        friendly = new AbstractMemory$i$1$0$op_plus(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "op_plus", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "op_plus", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("+", friendly);

        // Zero-argument reader under the ulong_long name, separate from the read_ulong and
        // get_uint64 invokers.
        friendly = new AbstractMemory$i$0$0$read_ulong_long(cls, Visibility.PUBLIC);
        populateMethod(friendly, 0, "read_ulong_long", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_ulong_long", IRubyObject.class, new Class[] { ThreadContext.class }, false);
        cls.addMethodAtBootTimeOnly("read_ulong_long", friendly);

        // Two-argument reader of ulong arrays, with no alias.
        friendly = new AbstractMemory$i$2$0$get_array_of_ulong(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "get_array_of_ulong", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "get_array_of_ulong", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("get_array_of_ulong", friendly);

        // One-argument writer of signed 32-bit arrays, also installed as write_array_of_int.
        friendly = new AbstractMemory$i$1$0$write_array_of_int32(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_array_of_int32", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_array_of_int32", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_array_of_int32", friendly);
        cls.addMethodAtBootTimeOnly("write_array_of_int", friendly);

        // read_string is variable-arity and records no Java signature.
        friendly = new AbstractMemory$i$read_string(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "read_string", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("read_string", friendly);

        // total takes no arguments, and its single invoker is installed under three Ruby names.
        friendly = new AbstractMemory$i$0$0$total(cls, Visibility.PUBLIC);
        populateMethod(friendly, 0, "total", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "total", IRubyObject.class, new Class[] { ThreadContext.class }, false);
        cls.addMethodAtBootTimeOnly("total", friendly);
        // size and length are extra names on the same invoker, so total, size and length all run
        // the same code. This is the only invoker here with three names.
        cls.addMethodAtBootTimeOnly("size", friendly);
        cls.addMethodAtBootTimeOnly("length", friendly);

        // Zero-argument reader under the long_long name, with a single name.
        friendly = new AbstractMemory$i$0$0$read_long_long(cls, Visibility.PUBLIC);
        populateMethod(friendly, 0, "read_long_long", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_long_long", IRubyObject.class, new Class[] { ThreadContext.class }, false);
        cls.addMethodAtBootTimeOnly("read_long_long", friendly);

        // put_uint8 is variable-arity, and put_uchar is its alias.
        friendly = new AbstractMemory$i$put_uint8(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "put_uint8", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("put_uint8", friendly);
        cls.addMethodAtBootTimeOnly("put_uchar", friendly);

        // Two-argument writer of signed 64-bit arrays, also installed as put_array_of_long_long.
        friendly = new AbstractMemory$i$2$0$put_array_of_int64(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "put_array_of_int64", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "put_array_of_int64", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("put_array_of_int64", friendly);
        cls.addMethodAtBootTimeOnly("put_array_of_long_long", friendly);

        // put_string has a fixed arity of 2 and a recorded Java signature, unlike get_string and
        // read_string, which are variable-arity with none.
        friendly = new AbstractMemory$i$2$0$put_string(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "put_string", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "put_string", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("put_string", friendly);

        // Two-argument reader of long arrays, with no alias.
        friendly = new AbstractMemory$i$2$0$get_array_of_long(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "get_array_of_long", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "get_array_of_long", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("get_array_of_long", friendly);

        // One-argument reader of pointer arrays, with a single name.
        friendly = new AbstractMemory$i$1$0$read_array_of_pointer(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "read_array_of_pointer", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_array_of_pointer", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("read_array_of_pointer", friendly);

        // One-argument reader of signed 32-bit arrays, added under the int32 and int names.
        friendly = new AbstractMemory$i$1$0$read_array_of_int32(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "read_array_of_int32", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_array_of_int32", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("read_array_of_int32", friendly);
        cls.addMethodAtBootTimeOnly("read_array_of_int", friendly);

        // One-argument reader of signed 8-bit arrays, added under the int8 and char names.
        friendly = new AbstractMemory$i$1$0$read_array_of_int8(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "read_array_of_int8", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_array_of_int8", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("read_array_of_int8", friendly);
        cls.addMethodAtBootTimeOnly("read_array_of_char", friendly);

        // put_uint64 is variable-arity, and put_ulong_long is its alias.
        friendly = new AbstractMemory$i$put_uint64(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "put_uint64", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("put_uint64", friendly);
        cls.addMethodAtBootTimeOnly("put_ulong_long", friendly);

        // put_int16 is variable-arity, and put_short is its alias.
        friendly = new AbstractMemory$i$put_int16(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "put_int16", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("put_int16", friendly);
        cls.addMethodAtBootTimeOnly("put_short", friendly);

        // Zero-argument scalar reader of a pointer. Its one-argument counterpart write_pointer
        // follows a few blocks below.
        friendly = new AbstractMemory$i$0$0$read_pointer(cls, Visibility.PUBLIC);
        populateMethod(friendly, 0, "read_pointer", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_pointer", IRubyObject.class, new Class[] { ThreadContext.class }, false);
        cls.addMethodAtBootTimeOnly("read_pointer", friendly);

        // Two-argument reader of unsigned 32-bit arrays, also installed as get_array_of_uint.
        friendly = new AbstractMemory$i$2$0$get_array_of_uint32(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "get_array_of_uint32", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "get_array_of_uint32", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("get_array_of_uint32", friendly);
        cls.addMethodAtBootTimeOnly("get_array_of_uint", friendly);

        // The Java method is put_array_of_float, but the first Ruby name added is
        // put_array_of_float32. The bound-method record below therefore maps put_array_of_float to
        // put_array_of_float32, and the plain float name is the second alias.
        friendly = new AbstractMemory$i$2$0$put_array_of_float(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "put_array_of_float", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "put_array_of_float", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("put_array_of_float32", friendly);
        cls.addMethodAtBootTimeOnly("put_array_of_float", friendly);

        // One-argument scalar writer of a pointer, with a single name.
        friendly = new AbstractMemory$i$1$0$write_pointer(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_pointer", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_pointer", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_pointer", friendly);

        // Two-argument writer of signed 16-bit arrays, also installed as put_array_of_short.
        friendly = new AbstractMemory$i$2$0$put_array_of_int16(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "put_array_of_int16", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "put_array_of_int16", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("put_array_of_int16", friendly);
        cls.addMethodAtBootTimeOnly("put_array_of_short", friendly);

        // One-argument reader of unsigned 16-bit arrays, added under the uint16 and ushort names.
        friendly = new AbstractMemory$i$1$0$read_array_of_uint16(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "read_array_of_uint16", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_array_of_uint16", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("read_array_of_uint16", friendly);
        cls.addMethodAtBootTimeOnly("read_array_of_ushort", friendly);

        // put_uint16 is variable-arity, and put_ushort is its alias.
        friendly = new AbstractMemory$i$put_uint16(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "put_uint16", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("put_uint16", friendly);
        cls.addMethodAtBootTimeOnly("put_ushort", friendly);

        // get_uint64 is variable-arity, and get_ulong_long is its alias.
        friendly = new AbstractMemory$i$get_uint64(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "get_uint64", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("get_uint64", friendly);
        cls.addMethodAtBootTimeOnly("get_ulong_long", friendly);

        // Zero-argument scalar reader of a float, with a single name.
        friendly = new AbstractMemory$i$0$0$read_float(cls, Visibility.PUBLIC);
        populateMethod(friendly, 0, "read_float", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_float", IRubyObject.class, new Class[] { ThreadContext.class }, false);
        cls.addMethodAtBootTimeOnly("read_float", friendly);

        // One-argument scalar writer under the uchar name, with a single name.
        friendly = new AbstractMemory$i$1$0$write_uchar(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_uchar", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_uchar", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_uchar", friendly);

        // Two-argument writer of long arrays, with no alias.
        friendly = new AbstractMemory$i$2$0$put_array_of_long(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "put_array_of_long", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "put_array_of_long", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("put_array_of_long", friendly);

        // One-argument writer of signed 64-bit arrays, also installed as write_array_of_long_long.
        friendly = new AbstractMemory$i$1$0$write_array_of_int64(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_array_of_int64", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_array_of_int64", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_array_of_int64", friendly);
        cls.addMethodAtBootTimeOnly("write_array_of_long_long", friendly);

        // One-argument scalar writer of an unsigned short, with a single name.
        friendly = new AbstractMemory$i$1$0$write_ushort(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_ushort", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_ushort", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_ushort", friendly);

        // to_s is registered with arity -1 yet has a recorded Java signature. Like put_bytes, its
        // Java method receives its Ruby arguments packed into one IRubyObject[], so both a bare
        // to_s and a call with arguments reach it.
        friendly = new AbstractMemory$i$0$1$to_s(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "to_s", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "to_s", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject[].class }, false);
        cls.addMethodAtBootTimeOnly("to_s", friendly);

        // One-argument reader of unsigned 32-bit arrays, added under the uint32 and uint names.
        friendly = new AbstractMemory$i$1$0$read_array_of_uint32(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "read_array_of_uint32", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_array_of_uint32", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("read_array_of_uint32", friendly);
        cls.addMethodAtBootTimeOnly("read_array_of_uint", friendly);

        // get_int64 is variable-arity, and get_long_long is its alias.
        friendly = new AbstractMemory$i$get_int64(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "get_int64", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("get_int64", friendly);
        cls.addMethodAtBootTimeOnly("get_long_long", friendly);

        // get_int16 is variable-arity, and get_short is its alias.
        friendly = new AbstractMemory$i$get_int16(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "get_int16", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("get_int16", friendly);
        cls.addMethodAtBootTimeOnly("get_short", friendly);

        // One-argument writer of pointer arrays, with a single name.
        friendly = new AbstractMemory$i$1$0$write_array_of_pointer(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_array_of_pointer", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_array_of_pointer", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_array_of_pointer", friendly);

        // Two-argument reader of 64-bit floating-point arrays, also installed as
        // get_array_of_double.
        friendly = new AbstractMemory$i$2$0$get_array_of_float64(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "get_array_of_float64", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "get_array_of_float64", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("get_array_of_float64", friendly);
        cls.addMethodAtBootTimeOnly("get_array_of_double", friendly);

        // Zero-argument scalar reader under the uchar name.
        friendly = new AbstractMemory$i$0$0$read_uchar(cls, Visibility.PUBLIC);
        populateMethod(friendly, 0, "read_uchar", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_uchar", IRubyObject.class, new Class[] { ThreadContext.class }, false);
        cls.addMethodAtBootTimeOnly("read_uchar", friendly);

        // get_int32 is variable-arity, and get_int is its alias.
        friendly = new AbstractMemory$i$get_int32(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "get_int32", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("get_int32", friendly);
        cls.addMethodAtBootTimeOnly("get_int", friendly);

        // put_float64 is variable-arity, and put_double is its alias.
        friendly = new AbstractMemory$i$put_float64(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "put_float64", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("put_float64", friendly);
        cls.addMethodAtBootTimeOnly("put_double", friendly);

        // One-argument reader of long arrays, with no alias.
        friendly = new AbstractMemory$i$1$0$read_array_of_long(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "read_array_of_long", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_array_of_long", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("read_array_of_long", friendly);

        // One-argument scalar writer under the ulong_long name, separate from put_uint64 and its
        // put_ulong_long alias.
        friendly = new AbstractMemory$i$1$0$write_ulong_long(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_ulong_long", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_ulong_long", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_ulong_long", friendly);

        // get_uint8 is variable-arity, and get_uchar is its alias.
        friendly = new AbstractMemory$i$get_uint8(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "get_uint8", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("get_uint8", friendly);
        cls.addMethodAtBootTimeOnly("get_uchar", friendly);

        // Two-argument reader of pointer arrays, with a single name.
        friendly = new AbstractMemory$i$2$0$get_array_of_pointer(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "get_array_of_pointer", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "get_array_of_pointer", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("get_array_of_pointer", friendly);

        // get_long is variable-arity and added only under its own name, apart from the get_int64
        // invoker and its get_long_long alias.
        friendly = new AbstractMemory$i$get_long(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "get_long", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("get_long", friendly);

        // One-argument writer of unsigned 32-bit arrays, added under the uint32 and uint names.
        friendly = new AbstractMemory$i$1$0$write_array_of_uint32(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_array_of_uint32", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_array_of_uint32", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_array_of_uint32", friendly);
        cls.addMethodAtBootTimeOnly("write_array_of_uint", friendly);

        // get_array_of_string is variable-arity and records no Java signature, unlike the numeric
        // get_array_of_ methods, which all take exactly two arguments.
        friendly = new AbstractMemory$i$get_array_of_string(cls, Visibility.PUBLIC);
        populateMethod(friendly, -1, "get_array_of_string", false,
                CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("get_array_of_string", friendly);

        // The Java method get_array_of_float is added first as get_array_of_float32 and then as
        // get_array_of_float. That order is why the bound-method record maps it to the float32
        // name.
        friendly = new AbstractMemory$i$2$0$get_array_of_float(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "get_array_of_float", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "get_array_of_float", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("get_array_of_float32", friendly);
        cls.addMethodAtBootTimeOnly("get_array_of_float", friendly);

        // The read_ float array invoker follows the same float32-first ordering, so its
        // bound-method name is read_array_of_float32.
        friendly = new AbstractMemory$i$1$0$read_array_of_float(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "read_array_of_float", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "read_array_of_float", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("read_array_of_float32", friendly);
        cls.addMethodAtBootTimeOnly("read_array_of_float", friendly);

        // Two-argument reader of unsigned 8-bit arrays, also installed as get_array_of_uchar.
        friendly = new AbstractMemory$i$2$0$get_array_of_uint8(cls, Visibility.PUBLIC);
        populateMethod(friendly, 2, "get_array_of_uint8", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "get_array_of_uint8", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("get_array_of_uint8", friendly);
        cls.addMethodAtBootTimeOnly("get_array_of_uchar", friendly);

        // One-argument writer of signed 8-bit arrays, added under the int8 and char names.
        friendly = new AbstractMemory$i$1$0$write_array_of_int8(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_array_of_int8", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_array_of_int8", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_array_of_int8", friendly);
        cls.addMethodAtBootTimeOnly("write_array_of_char", friendly);

        // The write_ float array invoker is also added as write_array_of_float32 first, matching
        // the float32-first order of the put_, get_ and read_ float array blocks.
        friendly = new AbstractMemory$i$1$0$write_array_of_float(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_array_of_float", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_array_of_float", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_array_of_float32", friendly);
        cls.addMethodAtBootTimeOnly("write_array_of_float", friendly);

        // The last block adds write_uint, a one-argument scalar writer with a single name. Its
        // bound-method record is likewise the last line of the next section.
        friendly = new AbstractMemory$i$1$0$write_uint(cls, Visibility.PUBLIC);
        populateMethod(friendly, 1, "write_uint", false,
                CallConfiguration.FrameNoneScopeNone, false);
        friendly.setNativeCall(AbstractMemory.class, "write_uint", IRubyObject.class, new Class[] { ThreadContext.class, IRubyObject.class }, false);
        cls.addMethodAtBootTimeOnly("write_uint", friendly);

        // One addBoundMethod call per block above, following the same order as the blocks. Each
        // pairs AbstractMemory's fully qualified Java method name with the first Ruby name that
        // block added. Aliases such as put_uint or size get no record of their own.
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_pointer", "get_pointer");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_array_of_uint8", "write_array_of_uint8");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_long", "read_long");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_array_of_int8", "get_array_of_int8");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_array_of_uint64", "read_array_of_uint64");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_uint32", "put_uint32");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_char", "write_char");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_array_of_int16", "write_array_of_int16");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_int", "read_int");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_bytes", "get_bytes");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_array_of_int8", "put_array_of_int8");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_callback", "put_callback");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_array_of_uint32", "put_array_of_uint32");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_ulong", "read_ulong");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_uint32", "get_uint32");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_uint", "read_uint");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.clear", "clear");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_long", "write_long");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_array_of_int32", "put_array_of_int32");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_string", "get_string");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_array_of_int64", "read_array_of_int64");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_int64", "put_int64");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_array_of_long", "write_array_of_long");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_ulong", "put_ulong");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.order", "order");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_array_of_float64", "read_array_of_float64");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_array_of_uint16", "put_array_of_uint16");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_array_of_pointer", "put_array_of_pointer");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_int8", "put_int8");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_pointer", "put_pointer");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_array_of_ulong", "put_array_of_ulong");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_double", "write_double");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_array_of_uint64", "get_array_of_uint64");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.type_size", "type_size");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_array_of_uint16", "get_array_of_uint16");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_short", "read_short");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_float", "write_float");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_long", "put_long");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_float64", "get_float64");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_array_of_int16", "read_array_of_int16");
        // The Java name op_equal pairs with the Ruby operator ==, the same Ruby name the op_equal
        // block installed.
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.op_equal", "==");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_char", "read_char");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_float32", "put_float32");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_array_of_ulong", "read_array_of_ulong");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_int32", "put_int32");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_array_of_uint8", "put_array_of_uint8");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_array_of_uint64", "write_array_of_uint64");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_bytes", "put_bytes");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_uint16", "get_uint16");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_ulong", "get_ulong");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_ushort", "read_ushort");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_array_of_float64", "put_array_of_float64");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_array_of_uint64", "put_array_of_uint64");
        // aref pairs with [], matching the name its block added to cls.
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.aref", "[]");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_double", "read_double");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_array_of_uint16", "write_array_of_uint16");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.hash", "hash");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_array_of_int16", "get_array_of_int16");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_float32", "get_float32");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_array_of_uint8", "read_array_of_uint8");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_int", "write_int");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_array_of_int32", "get_array_of_int32");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_array_of_int64", "get_array_of_int64");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_short", "write_short");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_array_of_ulong", "write_array_of_ulong");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_long_long", "write_long_long");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_array_of_float64", "write_array_of_float64");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_array_of_string", "read_array_of_string");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_int8", "get_int8");
        // op_plus pairs with +, again the Ruby operator rather than the Java name.
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.op_plus", "+");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_ulong_long", "read_ulong_long");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_array_of_ulong", "get_array_of_ulong");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_array_of_int32", "write_array_of_int32");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_string", "read_string");
        // Only total is recorded for this invoker. size and length, added to cls as aliases, have
        // no bound-method entry.
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.total", "total");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_long_long", "read_long_long");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_uint8", "put_uint8");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_array_of_int64", "put_array_of_int64");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_string", "put_string");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_array_of_long", "get_array_of_long");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_array_of_pointer", "read_array_of_pointer");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_array_of_int32", "read_array_of_int32");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_array_of_int8", "read_array_of_int8");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_uint64", "put_uint64");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_int16", "put_int16");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_pointer", "read_pointer");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_array_of_uint32", "get_array_of_uint32");
        // The Java name put_array_of_float is recorded against put_array_of_float32, because that
        // is the first Ruby name its block added.
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_array_of_float", "put_array_of_float32");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_pointer", "write_pointer");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_array_of_int16", "put_array_of_int16");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_array_of_uint16", "read_array_of_uint16");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_uint16", "put_uint16");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_uint64", "get_uint64");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_float", "read_float");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_uchar", "write_uchar");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_array_of_long", "put_array_of_long");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_array_of_int64", "write_array_of_int64");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_ushort", "write_ushort");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.to_s", "to_s");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_array_of_uint32", "read_array_of_uint32");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_int64", "get_int64");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_int16", "get_int16");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_array_of_pointer", "write_array_of_pointer");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_array_of_float64", "get_array_of_float64");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_uchar", "read_uchar");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_int32", "get_int32");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.put_float64", "put_float64");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_array_of_long", "read_array_of_long");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_ulong_long", "write_ulong_long");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_uint8", "get_uint8");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_array_of_pointer", "get_array_of_pointer");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_long", "get_long");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_array_of_uint32", "write_array_of_uint32");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_array_of_string", "get_array_of_string");
        // Recorded against the float32 name for the same reason: get_array_of_float32 was added
        // before get_array_of_float.
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_array_of_float", "get_array_of_float32");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.read_array_of_float", "read_array_of_float32");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.get_array_of_uint8", "get_array_of_uint8");
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_array_of_int8", "write_array_of_int8");
        // write_array_of_float is recorded against write_array_of_float32, completing the
        // float32-first mapping shared by the four float array methods.
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_array_of_float", "write_array_of_float32");
        // The closing record matches the final write_uint block, so each block above has a
        // bound-method record in the same position.
        runtime.addBoundMethod("org.jruby.ext.ffi.AbstractMemory.write_uint", "write_uint");
    }
}
