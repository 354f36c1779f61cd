// Stand-in for Forge 1.20.1 net.minecraftforge.eventbus.EventBus: the event bus implementation.
package net.minecraftforge.eventbus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Listeners are matched to a posted event by type (a listener for a class also gets its
 * subclasses) and called from {@link EventPriority#HIGHEST} to {@link EventPriority#LOWEST},
 * in registration order within a priority.
 */
public class EventBus implements IEventBus {
    private record Listener(Class<?> eventType, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            // Forge's bus throws an IllegalArgumentException when a @SubscribeEvent method is
            // static and register got an instance, or is not static and register got a class; this
            // stub silently skips such methods instead.
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take exactly one Event");
            }
            Object receiver = statics ? null : target;
            listeners.add(new Listener(method.getParameterTypes()[0], subscribe.priority(), subscribe.receiveCanceled(),
                    event -> invoke(method, receiver, event)));
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, eventTypeOf(consumer), consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
            Consumer<T> consumer) {
        listeners.add(new Listener(eventType, priority, receiveCanceled, event -> consumer.accept((T) event)));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> matching = new ArrayList<>();
        for (Listener listener : listeners) {
            if (listener.eventType().isInstance(event)) {
                matching.add(listener);
            }
        }
        matching.sort(Comparator.comparing(Listener::priority));
        for (Listener listener : matching) {
            if (!event.isCanceled() || listener.receiveCanceled()) {
                listener.call().accept(event);
            }
        }
        return event.isCanceled();
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException failure) {
            Throwable cause = failure.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException("Listener " + method + " failed", cause);
        } catch (IllegalAccessException failure) {
            throw new IllegalStateException("Cannot call listener " + method, failure);
        }
    }

    /**
     * Finds the event type of a lambda or method reference from the caller's class file: the
     * last {@code Consumer} lambda created before the {@code addListener} call on the calling
     * line, whose instantiated parameter type is the event type.
     */
    private static <T extends Event> Class<T> eventTypeOf(Consumer<T> consumer) {
        // Unlike Forge, which resolves the event type from the consumer's own generic type, this
        // stub reads the calling class's bytecode and matches the calling line, so it throws when
        // it finds no type or more than one, as with two addListener(Consumer) calls for different
        // events on one line; the four-argument addListener avoids this.
        StackWalker.StackFrame caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(frames -> frames.filter(frame -> frame.getDeclaringClass() != EventBus.class).findFirst())
                .orElseThrow();
        Class<?> callerClass = caller.getDeclaringClass();
        Set<String> found = new LinkedHashSet<>();
        try (InputStream in = callerClass.getClassLoader()
                .getResourceAsStream(callerClass.getName().replace('.', '/') + ".class")) {
            if (in != null) {
                new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature,
                            String[] exceptions) {
                        if (!name.equals(caller.getMethodName()) || !descriptor.equals(caller.getDescriptor())) {
                            return null;
                        }
                        return new CallSiteScan(caller.getLineNumber(), found);
                    }
                }, ClassReader.SKIP_FRAMES);
            }
        } catch (IOException failure) {
            throw new IllegalStateException("Cannot read " + callerClass.getName() + " to find a listener's event type", failure);
        }
        if (found.size() != 1) {
            throw new IllegalStateException("Cannot tell the event type of listener " + consumer + " added at " + caller
                    + "; pass the event class to addListener");
        }
        try {
            Class<?> type = Class.forName(found.iterator().next(), false, callerClass.getClassLoader());
            if (!Event.class.isAssignableFrom(type)) {
                throw new IllegalArgumentException("Listener added at " + caller + " does not take an Event but " + type.getName());
            }
            @SuppressWarnings("unchecked")
            Class<T> eventType = (Class<T>) type;
            return eventType;
        } catch (ClassNotFoundException failure) {
            throw new IllegalStateException("Cannot load the event type of listener added at " + caller, failure);
        }
    }

    /** Collects the lambda parameter type handed to each {@code addListener(Consumer)} call on one line. */
    private static final class CallSiteScan extends MethodVisitor {
        private final int line;
        private final Set<String> found;
        private int currentLine;
        private String lastConsumerType;

        CallSiteScan(int line, Set<String> found) {
            super(Opcodes.ASM9);
            this.line = line;
            this.found = found;
        }

        @Override
        public void visitLineNumber(int line, Label start) {
            currentLine = line;
        }

        @Override
        public void visitInvokeDynamicInsn(String name, String descriptor, Handle bootstrap, Object... arguments) {
            if (bootstrap.getOwner().equals("java/lang/invoke/LambdaMetafactory")
                    && Type.getReturnType(descriptor).getInternalName().equals("java/util/function/Consumer")
                    && arguments.length >= 3 && arguments[2] instanceof Type instantiated) {
                lastConsumerType = instantiated.getArgumentTypes()[0].getClassName();
            }
        }

        @Override
        public void visitMethodInsn(int opcode, String owner, String name, String descriptor, boolean isInterface) {
            if (currentLine == line && name.equals("addListener") && descriptor.equals("(Ljava/util/function/Consumer;)V")
                    && lastConsumerType != null) {
                found.add(lastConsumerType);
            }
        }
    }
}
