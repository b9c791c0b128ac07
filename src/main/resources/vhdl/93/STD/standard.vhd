-- Placeholder for the VHDL-93 STD library sources.
package standard is
end package standard;
