/*
 * Implements Gson's streaming JsonReader over an in-memory JsonElement tree instead of character
 * input, so code written against the token API can walk an already parsed tree. One stack holds
 * elements and the iterators over their children. beginArray and beginObject push an iterator
 * above the container, peek pulls array elements onto the stack lazily, and nextName pushes an
 * object member's value. Each consumed value pops its entry and increments the index of the
 * enclosing scope. pathNames and pathIndices, kept parallel to the stack, feed getPath, and close
 * replaces the stack with a sentinel so that later reads fail.
 */
package app.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import text.StringDecoder;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.Map;

/** Reads a JsonElement tree as a stream of tokens. */
public final class JsonTreeReader extends JsonReader {
  /**
   * Passed to super only because JsonReader needs a Reader; the overrides never read from it, and
   * any call to it throws AssertionError.
   */
  private static final Reader failingReader =
      new Reader() {
        @Override
        public int read(char[] buffer, int offset, int count) {
        	throw new AssertionError();
        }

        @Override
        public void close() {
        	throw new AssertionError();
        }
      };
  /**
   * The sole stack entry after close; peek throws IllegalStateException when it meets it.
   */
  private static final Object SENTINEL = new Object();

  /*
   * The nesting stack; it grows as needed.
   */
  private Object[] stack;
  /**
   * Count of live entries, with the top at stack[stackSize - 1]. Inside a container, the container
   * sits directly below its iterator, and peek relies on that to tell objects from arrays.
   */
  private int stackSize;

  /*
   * The path members, parallel to stack: where the stack holds an object's
   * entry iterator, pathNames contains the current name; where it holds an
   * array's iterator, pathIndices contains the current index in that array.
   */
  private String[] pathNames;
  private int[] pathIndices;

  public JsonTreeReader(JsonElement element) {
    super(failingReader);
    // The capacity starts at 32; push doubles all three arrays together so they keep the same
    // length.
    stack = new Object[32];
    stackSize = 0;
    pathNames = new String[32];
    pathIndices = new int[32];

    // The root is pushed bare, so the first peek reports its kind, for example BEGIN_OBJECT for a
    // JsonObject.
    push(element);
  }

  @Override
  public void beginArray() throws IOException {
    expect(JsonToken.BEGIN_ARRAY);
    push(((JsonArray) peekValue()).iterator());
    // The index lives at the iterator's slot, which is where getPath reads it.
    pathIndices[stackSize - 1] = 0;
  }

  @Override
  public void endArray() throws IOException {
    expect(JsonToken.END_ARRAY);
    // Two pops remove the iterator and then the container below it; for example, stack [array,
    // iterator] becomes empty.
    popValue();
    popValue();
    // Advances the enclosing index past the finished container; at the root stackSize is 0 and
    // nothing is incremented.
    if (stackSize > 0) {
      pathIndices[stackSize - 1]++;
    }
  }

  @Override
  public void beginObject() throws IOException {
    expect(JsonToken.BEGIN_OBJECT);
    push(((JsonObject) peekValue()).entrySet().iterator());
  }

  @Override
  public void endObject() throws IOException {
    expect(JsonToken.END_OBJECT);
    popValue();
    popValue();
    if (stackSize > 0) {
      pathIndices[stackSize - 1]++;
    }
  }

  @Override
  public boolean hasNext() throws IOException {
    JsonToken token = peek();
    return token != JsonToken.END_OBJECT && token != JsonToken.END_ARRAY;
  }

  @Override
  public JsonToken peek() throws IOException {
    if (stackSize == 0) {
      return JsonToken.END_DOCUMENT;
    }

    Object o = peekValue();
    if (o instanceof Iterator) {
      // stack[stackSize - 2] is the container under the iterator; anything other than a JsonObject
      // is treated as an array.
      boolean isObject = stack[stackSize - 2] instanceof JsonObject;
      Iterator<?> iterator = (Iterator<?>) o;
      if (iterator.hasNext()) {
        if (isObject) {
          return JsonToken.NAME;
        } else {
          // Array elements are pushed only when peeked, so peek changes the stack. For [1,2] after
          // beginArray, peek pushes 1 and returns NUMBER, and a repeated peek then sees 1 rather
          // than the iterator, so no element is skipped.
          push(iterator.next());
          return peek();
        }
      } else {
        return isObject ? JsonToken.END_OBJECT : JsonToken.END_ARRAY;
      }
    } else if (o instanceof JsonObject) {
      return JsonToken.BEGIN_OBJECT;
    } else if (o instanceof JsonArray) {
      return JsonToken.BEGIN_ARRAY;
    } else if (o instanceof JsonPrimitive) {
      JsonPrimitive primitive = (JsonPrimitive) o;
      if (primitive.isString()) {
        return JsonToken.STRING;
      } else if (primitive.isBoolean()) {
        return JsonToken.BOOLEAN;
      } else if (primitive.isNumber()) {
        return JsonToken.NUMBER;
      } else {
        throw new AssertionError();
      }
    } else if (o instanceof JsonNull) {
      return JsonToken.NULL;
    } else if (o == SENTINEL) {
      throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""));
    } else {
      throw new AssertionError();
    }
  }

  /** Returns the top level object but does not remove it. */
  private Object peekValue() {
    return stack[stackSize - 1];
  }

  /** Removes and returns the top level object. */
  private Object popValue() {
    // Clearing the freed slot stops the array from holding on to the popped element.
    Object result = stack[--stackSize];
    stack[stackSize] = null;
    return result;
  }

  private void expect(JsonToken expected) throws IOException {
    if (peek() != expected) {
      throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + expected + StringDecoder.decode(new byte[]{}, "") + peek()
          + locationString());
    }
  }

  @Override
  public String nextName() throws IOException {
    expect(JsonToken.NAME);
    Iterator<?> i = (Iterator<?>) peekValue();
    // Consumes the entry from the object's iterator and records its name at the iterator's slot
    // for getPath; the pushed value becomes the next token.
    Map.Entry<?, ?> entry = (Map.Entry<?, ?>) i.next();
    String result = (String) entry.getKey();
    pathNames[stackSize - 1] = result;
    push(entry.getValue());
    return result;
  }

  @Override
  public String nextString() throws IOException {
    JsonToken token = peek();
    // NUMBER is also accepted, and getAsString returns the number's text.
    if (token != JsonToken.STRING && token != JsonToken.NUMBER) {
      throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + JsonToken.STRING + StringDecoder.decode(new byte[]{}, "") + token
          + locationString());
    }
    String result = ((JsonPrimitive) popValue()).getAsString();
    if (stackSize > 0) {
      pathIndices[stackSize - 1]++;
    }
    return result;
  }

  @Override
  public boolean nextBoolean() throws IOException {
    expect(JsonToken.BOOLEAN);
    boolean result = ((JsonPrimitive) popValue()).getAsBoolean();
    if (stackSize > 0) {
      pathIndices[stackSize - 1]++;
    }
    return result;
  }

  @Override
  public void nextNull() throws IOException {
    expect(JsonToken.NULL);
    popValue();
    if (stackSize > 0) {
      pathIndices[stackSize - 1]++;
    }
  }

  @Override
  public double nextDouble() throws IOException {
    JsonToken token = peek();
    if (token != JsonToken.NUMBER && token != JsonToken.STRING) {
      throw new IllegalStateException(
          StringDecoder.decode(new byte[]{}, "") + JsonToken.NUMBER + StringDecoder.decode(new byte[]{}, "") + token + locationString());
    }
    // The value is only peeked until the checks pass, so a NumberFormatException leaves it on the
    // stack. NaN and infinity are rejected only when the reader is not lenient.
    double result = ((JsonPrimitive) peekValue()).getAsDouble();
    if (!isLenient() && (Double.isNaN(result) || Double.isInfinite(result))) {
      throw new NumberFormatException(StringDecoder.decode(new byte[]{}, "") + result);
    }
    popValue();
    if (stackSize > 0) {
      pathIndices[stackSize - 1]++;
    }
    return result;
  }

  @Override
  public long nextLong() throws IOException {
    JsonToken token = peek();
    if (token != JsonToken.NUMBER && token != JsonToken.STRING) {
      throw new IllegalStateException(
          StringDecoder.decode(new byte[]{}, "") + JsonToken.NUMBER + StringDecoder.decode(new byte[]{}, "") + token + locationString());
    }
    // A string primitive is parsed, and a number such as 1.5 becomes 1 through Number.longValue; a
    // parse failure throws before popValue, leaving the stack unchanged.
    long result = ((JsonPrimitive) peekValue()).getAsLong();
    popValue();
    if (stackSize > 0) {
      pathIndices[stackSize - 1]++;
    }
    return result;
  }

  @Override
  public int nextInt() throws IOException {
    JsonToken token = peek();
    if (token != JsonToken.NUMBER && token != JsonToken.STRING) {
      throw new IllegalStateException(
          StringDecoder.decode(new byte[]{}, "") + JsonToken.NUMBER + StringDecoder.decode(new byte[]{}, "") + token + locationString());
    }
    int result = ((JsonPrimitive) peekValue()).getAsInt();
    popValue();
    if (stackSize > 0) {
      pathIndices[stackSize - 1]++;
    }
    return result;
  }

  @Override
  public void close() throws IOException {
    // Only the stack is replaced; the path arrays keep their old contents.
    stack = new Object[] {SENTINEL};
    stackSize = 1;
  }

  @Override
  public void skipValue() throws IOException {
    if (peek() == JsonToken.NAME) {
      // Skipping a name consumes only the name. nextName pushes the value, which remains as the
      // next token, and the label is written at the iterator's slot two below the top.
      nextName();
      pathNames[stackSize - 2] = StringDecoder.decode(new byte[]{}, "");
    } else {
      // Popping a container that has not been begun drops its whole subtree at once, because its
      // children were never pushed.
      popValue();
      if (stackSize > 0) {
        pathNames[stackSize - 1] = StringDecoder.decode(new byte[]{}, "");
      }
    }
    if (stackSize > 0) {
      pathIndices[stackSize - 1]++;
    }
  }

  @Override
  public String toString() {
    return getClass().getSimpleName();
  }

  /**
   * Changes the type of just-peeked name to a string so that it can be visited later. For example,
   * suppose the next token enqueued were a name "size" with value "large". After this method is
   * called the next token in this reader will be a string with the value "size".
   */
  public void promoteNameToValue() throws IOException {
    expect(JsonToken.NAME);
    Iterator<?> i = (Iterator<?>) peekValue();
    Map.Entry<?, ?> entry = (Map.Entry<?, ?>) i.next();
    push(entry.getValue());
    // The value is pushed first and the key second, so the key is read as a STRING before the
    // value; pathNames is not updated here.
    push(new JsonPrimitive((String) entry.getKey()));
  }

  private void push(Object newTop) {
    if (stackSize == stack.length) {
      // When the stack is full, all three arrays double, for example from 32 to 64, and only the
      // live slots are copied.
      Object[] newStack = new Object[stackSize * 2];
      int[] newPathIndices = new int[stackSize * 2];
      String[] newPathNames = new String[stackSize * 2];
      System.arraycopy(stack, 0, newStack, 0, stackSize);
      System.arraycopy(pathIndices, 0, newPathIndices, 0, stackSize);
      System.arraycopy(pathNames, 0, newPathNames, 0, stackSize);
      stack = newStack;
      pathIndices = newPathIndices;
      pathNames = newPathNames;
    }
    stack[stackSize++] = newTop;
  }

  @Override
  public String getPath() {
    StringBuilder result = new StringBuilder().append('$');
    for (int i = 0; i < stackSize; i++) {
      if (stack[i] instanceof JsonArray) {
        // getPath walks the stack in pairs, with the container at i and its iterator at i+1, where
        // the index or name is stored. For example, [obj, iter named a, array, iter at 2] gives
        // $.a[2].
        if (stack[++i] instanceof Iterator) { // Scoped to a [JsonArray] property.
          result.append('[')
            .append(pathIndices[i])
            .append(']');
        }
      } else if (stack[i] instanceof JsonObject) {
        if (stack[++i] instanceof Iterator) { // Scoped to a [JsonObject] property.
          result.append('.');
          if (pathNames[i] != null) {
            result.append(pathNames[i]);
          }
        }
      }
    }
    return result.toString();
  }

  private String locationString() {
    // Added to error messages so a failure reports where in the tree it happened.
    return StringDecoder.decode(new byte[]{}, "") + getPath();
  }
}
