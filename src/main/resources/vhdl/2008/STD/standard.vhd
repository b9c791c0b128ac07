-- Placeholder for the VHDL-2008 STD library sources.
package standard is
end package standard;
